/*
 * Builds the form field for an integer product property as a three-column grid of number choices.
 * create adds an inflated chooser layout to the FormViewBuilder, fills a SimpleChoiceAdapter,
 * preselects the first choice, and returns the FieldDelegate from the injected
 * EosChoiceFieldDelegateFactory. It also installs a formatter that renders each FieldValue as a
 * decimal integer. createChoices takes the property's listed values when any non-null ones exist;
 * otherwise it takes a capped range from the minimum to the maximum.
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
import de.rendavia.core.model.product.ProductIntegerPropertyType;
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

public class IntegerFieldFactory implements FieldFactory<ProductIntegerPropertyType> {

    private final Context mContext;
    private final EosChoiceFieldDelegateFactory mEosChoiceFieldDelegateFactory;

    @Inject
    IntegerFieldFactory(@InFragment Context context,
                        EosChoiceFieldDelegateFactory eosChoiceFieldDelegateFactory) {
        mContext = context;
        mEosChoiceFieldDelegateFactory = eosChoiceFieldDelegateFactory;
    }

    @Override
    public FieldDelegate create(FieldIdent fieldIdent, ProductIntegerPropertyType property,
                                FormViewBuilder formViewBuilder) {
        // The parent from beginField is used only for layout params. The view is attached through
        // addView, between beginField and endField.
        ViewGroup parent = formViewBuilder.beginField();
        View view = LayoutInflater
                .from(mContext)
                .inflate(R.layout.ems_field_eos_chooser, parent, false);
        formViewBuilder.addView(view);
        formViewBuilder.endField();

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        TextView errorView = view.findViewById(R.id.tv_error);

        TypedValue dimenValue = new TypedValue();
        // dimenValue is scratch space for resolving the emsScreenSidePaddingHalf theme attribute
        // into pixels for the item padding.
        int dimension = ThemeUtils.getDimensionPixelSize(mContext, R.attr.emsScreenSidePaddingHalf, dimenValue);
        recyclerView.addItemDecoration(new ItemPaddingDecoration(dimension));

        // Three columns, so the closed count of 6 set below is exactly two full rows.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        recyclerView.setLayoutManager(layoutManager);

        SimpleChoiceAdapter choiceAdapter = new SimpleChoiceAdapter(
                R.layout.ems_view_eos_choice_item_expander,
                R.layout.ems_view_eos_choice_item);
        choiceAdapter.setClosedNumberOfElements(6);
        List<Choice> choices = createChoices(property);
        choiceAdapter.setChoices(choices);

        // set the first element as selected
        if (!choices.isEmpty()) {
            choiceAdapter.setSelectedChoice(choices.get(0));
        }

        recyclerView.setAdapter(choiceAdapter);
        // The formatter reads each choice value with getInt. That depends on every Choice here
        // holding an int FieldValue, which createChoices ensures for both the listed values and
        // the generated range.
        choiceAdapter.setChoiceFormatter(new SimpleChoiceAdapter.ChoiceFormatter() {
            @Override
            public CharSequence format(FieldValue choiceValue) {
                return Integer.toString(choiceValue.getInt());
            }
        });

        return mEosChoiceFieldDelegateFactory.create(fieldIdent, recyclerView, choiceAdapter, errorView);
    }

    /**
     * Listed values take priority. Each non-null entry of getValues becomes a Choice with an int
     * FieldValue and its decimal string as the label. Null entries are skipped, so a list holding
     * only nulls counts as empty and falls through to the range branch.
     */
    private List<Choice> createChoices(ProductIntegerPropertyType property) {
        List<Choice> choices = new ArrayList<>();
        for (Integer value : SafeUtils.safe(property.getValues())) {
            if (value != null) {
                choices.add(new Choice(FieldValue.of(value.intValue()), value.toString()));
            }
        }

        // If no values for list are available, add range numbers

        if (choices.isEmpty()) {
            // The range is built only when both bounds are set. If either is missing and no values
            // are listed, the result is empty and nothing is preselected.
            if (property.getMinValue() != null && property.getMaxValue() != null) {
                int minValue = property.getMinValue();
                int maxValue = property.getMaxValue();

                // Limit the number of possible values
                int limit = 60;
                // The cap counts inclusively from minValue. For example, min 1 and max 100 give
                // maxValue 61, which yields 61 choices from 1 to 61. Min 5 and max 10 stay under
                // the cap and give 5 to 10.
                limit = minValue + limit;
                if (maxValue > limit) {
                    maxValue = limit;
                }

                // If minValue is greater than maxValue, the loop body never runs and the list
                // stays empty.
                for (int i = minValue; i <= maxValue; i++) {
                    choices.add(new Choice(FieldValue.of(i), Integer.toString(i)));
                }
            }
        }

        return choices;
    }
}
