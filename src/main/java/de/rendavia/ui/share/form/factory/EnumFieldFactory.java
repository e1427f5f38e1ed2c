/*
 * Builds the form field for an enumerated product property as a two-column grid of selectable
 * choices. create adds an inflated chooser layout to the FormViewBuilder and fills a
 * SimpleChoiceAdapter with one Choice per enum value from createChoices. It preselects the first
 * choice, then hands the RecyclerView, the adapter and the error TextView to the injected
 * EosChoiceFieldDelegateFactory, and returns the FieldDelegate it makes.
 */
package de.rendavia.ui.share.form.factory;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.di.scope.InFragment;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.product.ProductEnumPropertyType;
import de.rendavia.core.model.product.PropertyEnumValue;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.share.form.choice.Choice;
import de.rendavia.ui.share.form.FieldFactory;
import de.rendavia.ui.share.form.FormViewBuilder;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.utils.ThemeUtils;
import de.rendavia.ui.share.widget.choice.SimpleChoiceAdapter;
import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegateFactory;
import de.rendavia.ui.share.widget.recycler.ItemPaddingDecoration;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class EnumFieldFactory implements FieldFactory<ProductEnumPropertyType> {

    private final Context mContext;
    private final EosChoiceFieldDelegateFactory mEosChoiceFieldDelegateFactory;

    @Inject
    EnumFieldFactory(@InFragment Context context,
                     EosChoiceFieldDelegateFactory eosChoiceFieldDelegateFactory) {
        mContext = context;
        mEosChoiceFieldDelegateFactory = eosChoiceFieldDelegateFactory;
    }

    @Override
    public FieldDelegate create(FieldIdent field, ProductEnumPropertyType property,
                                FormViewBuilder formViewBuilder) {
        // beginField supplies the parent only so inflate can build matching layout params. With
        // attachToRoot false, the view is attached by addView instead, before endField closes the
        // field.
        ViewGroup parent = formViewBuilder.beginField();
        View view = LayoutInflater
                .from(mContext)
                .inflate(R.layout.ems_field_eos_chooser, parent, false);
        formViewBuilder.addView(view);
        formViewBuilder.endField();

        // Both views are looked up inside the inflated chooser layout, which must contain these
        // ids or findViewById returns null.
        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        TextView errorView = view.findViewById(R.id.tv_error);

        TypedValue dimenValue = new TypedValue();
        // dimenValue is scratch space for resolving the emsScreenSidePaddingHalf theme attribute
        // into the pixel padding used by the decoration.
        int dimension = ThemeUtils.getDimensionPixelSize(mContext, R.attr.emsScreenSidePaddingHalf, dimenValue);
        recyclerView.addItemDecoration(new ItemPaddingDecoration(dimension));

        // Two columns, so the closed count of 4 set below is exactly two full rows.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        recyclerView.setLayoutManager(layoutManager);

        SimpleChoiceAdapter choiceAdapter = new SimpleChoiceAdapter(
                R.layout.ems_view_eos_choice_item_expander,
                R.layout.ems_view_eos_choice_item);
        choiceAdapter.setClosedNumberOfElements(4);
        List<Choice> choices = createChoices(property);
        choiceAdapter.setChoices(choices);

        // set the first element as selected
        if (!choices.isEmpty()) {
            choiceAdapter.setSelectedChoice(choices.get(0));
        }

        recyclerView.setAdapter(choiceAdapter);

        // The delegate receives the same adapter that already holds the choices and the
        // preselection.
        return mEosChoiceFieldDelegateFactory.create(field, recyclerView, choiceAdapter, errorView);
    }

    /**
     * Maps each enum value, in the order getEnumValues gives, to a Choice that stores the symbolic
     * name as its FieldValue and shows the display name as its label. If the property has no enum
     * values, the list is empty and create preselects nothing.
     */
    private List<Choice> createChoices(ProductEnumPropertyType property) {
        List<Choice> choices = new ArrayList<>();
        for (PropertyEnumValue enumValue : SafeUtils.safe(property.getEnumValues())) {
            choices.add(new Choice(FieldValue.of(enumValue.getSymbolicName()), enumValue.getDisplayName()));
        }
        return choices;
    }
}
