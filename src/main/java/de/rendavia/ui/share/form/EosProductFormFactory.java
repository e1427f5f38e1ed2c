/*
 * Builds the ordered list of form field delegates for a product's properties. The properties are
 * copied and sorted so that a fixed set of known symbolic names comes first in a set order. Each
 * property from an accepted source is passed to a field factory looked up by the runtime class of
 * its property type. A single Builder is shared across the whole form: it appends views to the
 * container and exposes the product, the current property and the stored values. Properties in the
 * PERSONALIZATION group are skipped one by one and replaced by a single passenger field appended
 * at the end.
 */
package de.rendavia.ui.share.form;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;

import dagger.Reusable;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.di.product.KnownPropertyName;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.ident.PropertyIdent;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductProperty;
import de.rendavia.core.model.product.ProductPropertyType;
import de.rendavia.core.model.product.ProductPropertyValue;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.form.factory.PassengerFieldFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Provider;

/**
 * Creates the form fields for the properties of a product.
 */
@Reusable
public class EosProductFormFactory {

    /**
     * Only properties whose source equals one of these strings produce a field; any other source,
     * including null, yields no field.
     */
    private static final List<String> CREATE_SOURCES = Arrays.asList(
            "ARTICLE",
            "SELECTABLE"
    );
    /**
     * Maps a symbolic name to its position: VALIDITY_START maps to 0, AREA to 1, and so on up to
     * PASSENGER, which maps to 4.
     */
    private static final Map<String, Integer> FIELD_ORDER_BY_SYMNAME;

    static {
        List<KnownPropertyName> fieldOrder = new ArrayList<>();
        fieldOrder.add(KnownPropertyName.VALIDITY_START);
        fieldOrder.add(KnownPropertyName.AREA);
        fieldOrder.add(KnownPropertyName.VALIDITY_START_POINT);
        fieldOrder.add(KnownPropertyName.VALIDITY_END_POINT);
        fieldOrder.add(KnownPropertyName.PASSENGER);

        Map<String, Integer> orderMap = new HashMap<>();
        for (int n = 0; n < fieldOrder.size(); n++) {
            KnownPropertyName propName = fieldOrder.get(n);
            orderMap.put(propName.getSymbolicName(), n);
        }
        FIELD_ORDER_BY_SYMNAME = Collections.unmodifiableMap(orderMap);
    }

    private final Context mContext;
    private final Map<Class<?>, Provider<FieldFactory<?>>> mFieldFactories;
    private final Provider<PassengerFieldFactory> mPassengerFieldFactoryProvider;

    @Inject
    EosProductFormFactory(Map<Class<?>, Provider<FieldFactory<?>>> typeToFieldOfMap,
                          Provider<PassengerFieldFactory> passengerFieldFactoryProvider,
                          Context context) {

        mFieldFactories = typeToFieldOfMap;
        mPassengerFieldFactoryProvider = passengerFieldFactoryProvider;
        mContext = context;
    }

    /**
     * Delegates are returned in the order they were created, which is also the order in which
     * their views were appended to the container.
     */
    public List<FieldDelegate> createForm(ViewGroup container, Product product) {
        Builder builder = new Builder(container, product);
        List<FieldDelegate> fields = new ArrayList<>();
        boolean isPersonalisationPresent = false;

        List<ProductProperty> properties = sortedProperties(SafeUtils.safe(product.getProperties()));

        for (ProductProperty property : properties) {
            if ("PERSONALIZATION".equals(property.getPropertyGroupName())) {
                isPersonalisationPresent = true;
                continue;
            }

            // The current property must be set before createField, because beginField reads it to
            // title the field's separator.
            builder.mCurrentProperty = property;
            FieldDelegate fieldDelegate = createField(property, builder);
            if (fieldDelegate != null) {
                fields.add(fieldDelegate);
            }
        }

        // The passenger field is backed by a property built here, with a localised title, the
        // PASSENGER symbolic name and source SELECTABLE. It is added once, however many
        // personalisation properties were skipped.
        if (isPersonalisationPresent) {
            builder.mCurrentProperty = ProductProperty.builder()
                    .displayName(mContext.getString(R.string.ems_eos_field_passenger_title))
                    .symbolicName(KnownPropertyName.PASSENGER.getSymbolicName())
                    .source("SELECTABLE")
                    .build();
            final FieldIdent ident = KnownPropertyName.PASSENGER.getPropertyIdent();
            // A null property type is passed, so the passenger factory gets its data from the
            // builder rather than from a type.
            FieldDelegate field = mPassengerFieldFactoryProvider.get().create(ident, null, builder);
            if (field != null) {
                fields.add(field);
            }
        }
        return fields;
    }

    private List<ProductProperty> sortedProperties(List<ProductProperty> properties) {
        List<ProductProperty> sorted = new ArrayList<>(properties);
        // Ranked properties sort before unranked ones. Collections.sort is stable, so properties
        // with no rank keep their original relative order after the ranked ones.
        Collections.sort(sorted, new Comparator<ProductProperty>() {
            @Override
            public int compare(ProductProperty c1, ProductProperty c2) {
                Integer n1 = c1 == null ? null : FIELD_ORDER_BY_SYMNAME.get(c1.getSymbolicName());
                Integer n2 = c2 == null ? null : FIELD_ORDER_BY_SYMNAME.get(c2.getSymbolicName());

                // Covers the case of two unranked properties; ranked pairs fall through to the
                // numeric comparison below.
                if ((n1 == n2)) {
                    return 0;
                } else if (n1 == null) {
                    return 1;
                } else if (n2 == null) {
                    return -1;
                } else {
                    int compVal = Integer.compare(n1, n2);
                    // For example, ranks 1 and 3 give -1, so the AREA field comes before the
                    // validity end point field.
                    return (compVal < 0) ? -1 : ((compVal == 0) ? 0 : 1);
                }
            }
        });
        return sorted;
    }

    private FieldDelegate createField(ProductProperty property, FormViewBuilder builder) {
        if (!CREATE_SOURCES.contains(property.getSource())) {
            return null;
        }

        ProductPropertyType propertyType = property.getPropertyType();
        // The lookup uses the exact runtime class of the property type, so it must be non-null,
        // and a subclass of a registered class finds no factory.
        Provider<FieldFactory<?>> factoryProvider = mFieldFactories.get(propertyType.getClass());
        if (factoryProvider != null) {
            // The field ident is built from the property's symbolic name. The raw cast lets the
            // provider's wildcard factory accept the concrete type.
            FieldIdent fieldIdent = PropertyIdent.newPropertyIdent(property.getSymbolicName());
            //noinspection unchecked
            //noinspection rawtypes
            return ((FieldFactory) factoryProvider.get()).create(fieldIdent, propertyType, builder);
        }

        return null;
    }

    /**
     * One Builder is created per createForm call. Its mCurrentProperty is changed between fields,
     * so each factory sees the property it is currently building.
     */
    private static class Builder implements FormViewBuilder {

        private final ViewGroup mContainer;
        private Product mProduct;
        private ProductProperty mCurrentProperty;
        private Map<String, JsonElement> mPropertyValues;

        Builder(ViewGroup container, Product product) {
            mContainer = container;
            mProduct = product;
        }


        @Override
        public void addView(View view) {
            mContainer.addView(view);
        }

        @Override
        public ViewGroup beginField() {
            // Inflates the separator without attaching it, sets the property's display name
            // upper-cased in the default locale as its headline, and appends it.
            LayoutInflater inflater = LayoutInflater.from(mContainer.getContext());
            View separator = inflater.inflate(R.layout.ems_eos_form_separator, mContainer, false);
            TextView title = separator.findViewById(R.id.tv_headline);
            title.setText(mCurrentProperty.getDisplayName().toUpperCase());
            mContainer.addView(separator);
            // Returns the shared container itself, so field views are added as siblings after
            // their separator.
            return mContainer;
        }

        /**
         * endField does nothing because beginField opens no nested group that would need closing.
         */
        @Override
        public void endField() {
        }

        @Override
        public Product getProduct() {
            return mProduct;
        }

        @Override
        public ProductProperty getProperty() {
            return mCurrentProperty;
        }

        @Override
        public JsonElement getPropertyValue(String propertyKey) {
            // Builds the key-to-value map from the product on the first call only. A later entry
            // with the same key overwrites an earlier one, and values added to the product
            // afterwards are not seen.
            if (mPropertyValues == null) {
                List<ProductPropertyValue> propertyValues = mProduct.getPropertyValues();
                mPropertyValues = new HashMap<>();
                for (ProductPropertyValue propertyValue : propertyValues) {
                    mPropertyValues.put(propertyValue.getKey(), propertyValue.getValue());
                }
            }
            return mPropertyValues.get(propertyKey);
        }
    }

}
