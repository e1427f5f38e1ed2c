/*
 * Builds the passenger selection field: a vertical list inside the shared chooser layout, driven
 * by an injected PassengerChoiceAdapter, together with a visible terms-of-use description. create
 * inflates the layout into the FormViewBuilder and wires the RecyclerView to the adapter. It
 * returns the FieldDelegate that the passenger delegate factory makes from that RecyclerView, the
 * same adapter and the error view.
 */
package de.rendavia.ui.share.form.factory;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.core.di.scope.InFragment;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.product.ProductPassengerPropertyType;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.productconfig.passenger.PassengerChoiceAdapter;
import de.rendavia.ui.share.form.FieldFactory;
import de.rendavia.ui.share.form.FormViewBuilder;
import de.rendavia.ui.share.form.api.FieldDelegate;
import de.rendavia.ui.share.utils.ThemeUtils;
import de.rendavia.ui.share.widget.delegate.EosPassengerFieldDelegateFactory;
import de.rendavia.ui.share.widget.recycler.ItemPaddingDecoration;

import javax.inject.Inject;

public class PassengerFieldFactory implements FieldFactory<ProductPassengerPropertyType> {

    private Context mContext;
    private EosPassengerFieldDelegateFactory mDelegateFactory;
    /**
     * Injected once along with the factory. Every create call attaches this same adapter instance
     * to its RecyclerView and passes it on to the delegate.
     */
    private PassengerChoiceAdapter mAdapter;

    @Inject
    PassengerFieldFactory(@InFragment Context context,
                          EosPassengerFieldDelegateFactory delegateFactory,
                          PassengerChoiceAdapter adapter) {
        mContext = context;
        mDelegateFactory = delegateFactory;
        mAdapter = adapter;
    }

    @Override
    public FieldDelegate create(FieldIdent fieldIdent,
                                ProductPassengerPropertyType property,
                                FormViewBuilder formViewBuilder) {
        // The parent from beginField only supplies layout params. addView attaches the view before
        // endField closes the field.
        ViewGroup parent = formViewBuilder.beginField();
        View view = LayoutInflater
                .from(mContext)
                .inflate(R.layout.ems_field_eos_chooser, parent, false);
        formViewBuilder.addView(view);
        formViewBuilder.endField();

        RecyclerView recyclerView = view.findViewById(R.id.recyclerview);
        TextView errorView = view.findViewById(R.id.tv_error);
        // This view is made visible explicitly below, so the shared layout's own visibility
        // setting for it has no effect in this field.
        TextView tvDescription = view.findViewById(R.id.tv_description);

        TypedValue dimenValue = new TypedValue();
        // dimenValue is scratch space for resolving the emsScreenSidePaddingHalf theme attribute
        // into the pixel padding around each row.
        int dimension = ThemeUtils.getDimensionPixelSize(mContext, R.attr.emsScreenSidePaddingHalf, dimenValue);
        recyclerView.addItemDecoration(new ItemPaddingDecoration(dimension));

        // A vertical list that is not reversed. Unlike the enum and integer grids, no closed
        // count, choice list or preselection is set here; the injected adapter supplies its own
        // content.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        tvDescription.setText(R.string.ems_eos_productconfig_passenger_termsOfUse);
        tvDescription.setVisibility(View.VISIBLE);

        return mDelegateFactory.create(fieldIdent, recyclerView, mAdapter, errorView);
    }
}
