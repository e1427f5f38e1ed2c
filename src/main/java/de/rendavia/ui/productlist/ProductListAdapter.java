/*
 * Flattens categories and their products into one mixed list. Category titles render as header
 * rows, and products render as clickable rows with an optional start price. The layout resource id
 * doubles as the view type, so onCreateViewHolder can inflate it directly and then pick the
 * matching holder. Product clicks go to the Listener set by the owner.
 */
package de.rendavia.ui.productlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.common.FormatUtils;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.productlist.ProductListCategoryItem;
import de.rendavia.ui.model.productlist.ProductListItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.Holder> {

    /**
     * Holds ProductListCategoryItem and ProductListItem objects in display order, with each
     * category directly followed by its children.
     */
    private final ArrayList<Object> mList = new ArrayList<>();
    private Listener mListener;

    @Inject
    ProductListAdapter() {
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItem(position);
        if (item instanceof ProductListCategoryItem) {
            return R.layout.ems_eos_productlist_row_category;
        }
        if (item instanceof ProductListItem) {
            return R.layout.ems_eos_productlist_row_product;
        }
        // Any other object type is rejected with IllegalArgumentException, both here and in
        // onCreateViewHolder.
        throw new IllegalArgumentException("invalid item: " + item);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType is a layout id from getItemViewType, so it is inflated as is.
        View rowView = inflater.inflate(viewType, parent, false);
        if (viewType == R.layout.ems_eos_productlist_row_category) {
            return new CategoryHolder(rowView);
        }
        if (viewType == R.layout.ems_eos_productlist_row_product) {
            return new ProductHolder(rowView);
        }
        throw new IllegalArgumentException("invalid viewType: " + viewType);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Object item = getItem(position);
        holder.onBind(item, position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private Object getItem(int position) {
        return mList.get(position);
    }

    /**
     * Replaces the whole content. For example, category A with products a1 and a2 plus category B
     * with none become [A, a1, a2, B], 4 rows, and then every row is redrawn.
     */
    void populate(List<ProductListCategoryItem> list) {
        mList.clear();
        for (ProductListCategoryItem item : list) {
            mList.add(item);
            for (ProductListItem pItem : item.getChildren()) {
                mList.add(pItem);
            }
        }
        notifyDataSetChanged();
    }

    void setListener(Listener listener) {
        mListener = listener;
    }

    public interface Listener {
        void onProductClick(ProductListItem item);
    }

    /**
     * Common base so onBindViewHolder can bind any row without checking its type; each subclass
     * casts the item to the type its layout was chosen for.
     */
    static abstract class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }

        abstract void onBind(Object item, int position);
    }

    private class CategoryHolder extends Holder {

        private final TextView mTvContent;

        CategoryHolder(View itemView) {
            super(itemView);
            mTvContent = itemView.findViewById(R.id.tv_content);
        }

        @Override
        void onBind(Object item, int position) {
            String title = ((ProductListCategoryItem) item).getTitle();
            if (title != null) {
                // capitalize
                title = title.toUpperCase(Locale.GERMAN);
            }
            mTvContent.setText(title);
        }
    }

    private class ProductHolder extends Holder implements View.OnClickListener {

        private final TextView mTvContent;
        private final TextView mTvStartPrice;

        /**
         * Remembered at bind time so a click reports the product currently shown in this reused
         * row.
         */
        private ProductListItem mItem;

        ProductHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            mTvContent = itemView.findViewById(R.id.tv_content);
            mTvStartPrice = itemView.findViewById(R.id.tv_start_price);
        }

        @Override
        void onBind(Object item, int position) {
            mItem = (ProductListItem) item;
            mTvContent.setText(mItem.getTitle());
            BigDecimal startPrice = mItem.getStartPrice();
            if (startPrice != null) {
                Context ctx = mTvStartPrice.getContext();
                // The item's currency code must be one that Currency.getInstance accepts, or it
                // throws IllegalArgumentException.
                String formatPrice = FormatUtils.formatPrice(ctx, startPrice, Currency.getInstance(mItem.getCurrency()));
                String updatedText = ctx.getString(R.string.ems_eos_productlist_startprice, formatPrice);
                mTvStartPrice.setText(updatedText);
                mTvStartPrice.setVisibility(View.VISIBLE);
            } else {
                // Hiding is needed because holders are reused: a row without a price would
                // otherwise keep the price of the product bound to it before.
                mTvStartPrice.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View v) {
            // Expects setListener to have been called with a non-null listener while rows can be
            // clicked.
            mListener.onProductClick(mItem);
        }
    }
}
