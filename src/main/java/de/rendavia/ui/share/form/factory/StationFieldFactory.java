/*
 * Builds a station input field from the station layout and returns the StationFieldDelegate that
 * the injected StationFieldDelegateFactory makes from the inflated view. After the view is added
 * to the FormViewBuilder, the builder's current ProductProperty, when present, supplies a display
 * name. That name becomes both the delegate's title and the text input's hint.
 */
package de.rendavia.ui.share.form.factory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.rendavia.core.di.scope.InFragment;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.product.ProductProperty;
import de.rendavia.core.model.product.ProductStationPropertyType;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.form.FieldFactory;
import de.rendavia.ui.share.form.FormViewBuilder;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.widget.delegate.StationFieldDelegate;
import de.rendavia.ui.share.widget.delegate.StationFieldDelegateFactory;
import de.rendavia.ui.share.widget.textinput.EosTextInputLayout;

import javax.inject.Inject;

public class StationFieldFactory implements FieldFactory<ProductStationPropertyType> {

    private Context mContext;
    private StationFieldDelegateFactory mDelegateFactory;

    @Inject
    StationFieldFactory(@InFragment Context context, StationFieldDelegateFactory delegateFactory) {
        mContext = context;
        mDelegateFactory = delegateFactory;
    }

    @Override
    public FieldDelegate create(FieldIdent fieldIdent, ProductStationPropertyType property,
                                FormViewBuilder formViewBuilder) {
        // The parent from beginField is used only for layout params. The view is attached through
        // addView, before endField closes the field.
        ViewGroup parent = formViewBuilder.beginField();
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.ems_field_eos_station, parent, false);
        formViewBuilder.addView(view);
        formViewBuilder.endField();

        // til_station must exist in the station layout, because it is dereferenced below whenever
        // a property is present.
        EosTextInputLayout textInputLayout = view.findViewById(R.id.til_station);

        StationFieldDelegate delegate = mDelegateFactory.create(fieldIdent, view);

        // The title source is the builder's getProperty(). When that returns null, both the title
        // and the hint keep whatever the delegate and the layout already set.
        ProductProperty productProperty = formViewBuilder.getProperty();
        if (productProperty != null) {
            delegate.setTitle(productProperty.getDisplayName());
            textInputLayout.setHintText(productProperty.getDisplayName());
        }

        return delegate;
    }
}
