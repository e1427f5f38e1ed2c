/*
 * Shows a shopping cart in a RecyclerView: one row per cart item, then a row with a remove-all
 * button and, only while payments are visible, a last row holding a nested grid of payment
 * choices. Cart items are diffed off the main thread by an AsyncListDiffer whose updates are
 * applied to this adapter. Payment choices and the selected payment are pushed straight into the
 * shared PaymentChoiceAdapter. Clicks from product rows, their context menus, the button and the
 * payment grid are forwarded to one optional Listener set by the caller.
 */
package de.rendavia.ui.cart;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.common.FormatUtils;
import de.rendavia.core.model.product.Product;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.model.cart.CartOverviewItem;
import de.rendavia.ui.model.cart.CartPaymentItem;
import de.rendavia.ui.share.utils.ViewUtils;
import de.rendavia.ui.share.widget.recycler.ItemPaddingDecoration;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import javax.inject.Inject;
import javax.inject.Named;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.Holder> implements PaymentChoiceAdapter.AddPaymentClickListener {

    /**
     * Both checks use equals, so an item whose data changes is treated as a removal plus an
     * insertion rather than an in-place change.
     */
    private static final DiffUtil.ItemCallback<CartOverviewItem> DIFF_CALLBACK = new DiffUtil.ItemCallback<CartOverviewItem>() {
        @Override
        public boolean areItemsTheSame(@NonNull CartOverviewItem oldItem, @NonNull CartOverviewItem newItem) {
            return oldItem.equals(newItem);
        }

        @Override
        public boolean areContentsTheSame(@NonNull CartOverviewItem oldItem, @NonNull CartOverviewItem newItem) {
            return oldItem.equals(newItem);
        }
    };
    /**
     * Holds the cart items now on screen; their list positions equal adapter positions because
     * product rows come first.
     */
    private final AsyncListDiffer<CartOverviewItem> mDiffer;
    private final Context mContext;
    private final PaymentChoiceAdapter mPaymentChoiceAdapter;
    private final ProductFormatter mProductFormatter;
    @Nullable
    private Listener mListener;
    /**
     * When true, getItemCount adds one for the payment row placed after the button row.
     */
    private boolean mPaymentsVisible;

    @Inject
    CartAdapter(Context context, ProductFormatter productFormatter,
                PaymentChoiceAdapter paymentChoiceAdapter,
                @Named("listDifferExecutor") Executor listDifferExecutor) {
        mContext = context;
        mProductFormatter = productFormatter;
        mPaymentChoiceAdapter = paymentChoiceAdapter;
        // AdapterListUpdateCallback applies the computed insert, remove, move and change events
        // directly to this adapter, while the diff itself runs on the injected executor; the
        // positions line up only because product rows start at position 0.
        mDiffer = new AsyncListDiffer<>(new AdapterListUpdateCallback(this), new AsyncDifferConfig.Builder<>(DIFF_CALLBACK).setBackgroundThreadExecutor(listDifferExecutor).build());

        // The payment adapter is wired once here: add-payment clicks come back through
        // onAddPaymentClick, and selections reach the listener only if one is set at that moment.
        mPaymentChoiceAdapter.setClosedNumberOfElements(4);
        mPaymentChoiceAdapter.setAddPaymentClickListener(this);
        mPaymentChoiceAdapter.setOnItemSelectedListener((paymentChoice) -> {
            if (mListener != null) mListener.onPaymentSelected(paymentChoice);
        });
    }

    /**
     * Layout resource ids double as view types. With 3 cart items, positions 0 to 2 are products,
     * 3 is the button row and 4 the payment row; position 4 exists only when getItemCount includes
     * it.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == mDiffer.getCurrentList().size() + 1) {
            return R.layout.ems_eos_cart_payments;
        } else if (position == mDiffer.getCurrentList().size()) {
            return R.layout.ems_eos_cart_button_row;
        } else {
            return R.layout.ems_eos_cart_product_row;
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each view type inflates the layout it names; any other value is rejected with an
        // exception.
        if (viewType == R.layout.ems_eos_cart_product_row) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ems_eos_cart_product_row, parent, false);
            return new ProductHolder(rootView);
        } else if (viewType == R.layout.ems_eos_cart_button_row) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ems_eos_cart_button_row, parent, false);
            return new ButtonHolder(rootView);
        } else if (viewType == R.layout.ems_eos_cart_payments) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ems_eos_cart_payments, parent, false);
            return new PaymentHolder(rootView);
        } else {
            throw new IllegalArgumentException("Invalid viewType");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.onBind(position);
    }

    @Override
    public int getItemCount() {
        // The +1 is the button row, which is always present; with no cart items the list still
        // shows that one row.
        int listSize = mDiffer.getCurrentList().size() + 1;
        if (mPaymentsVisible) {
            listSize = listSize + 1;
        }
        return listSize;
    }

    /**
     * Valid only for positions below the cart item count; the button and payment rows have no
     * backing item.
     */
    CartOverviewItem getItem(int position) {
        return mDiffer.getCurrentList().get(position);
    }

    @Override
    public void onAddPaymentClick() {
        if (mListener != null) {
            mListener.onPaymentAddClick();
        }
    }

    /**
     * The diff runs asynchronously, so the rows change only after it completes, not when this
     * method returns.
     */
    void setCartProducts(List<CartOverviewItem> cartProducts) {
        mDiffer.submitList(cartProducts);
    }

    void setPayments(List<CartPaymentItem> paymentProductList) {
        // Copies the list before appending, so the caller's list is left as it was and the
        // add-payment placeholder is always the last choice.
        List<CartPaymentItem> choices = new ArrayList<>(paymentProductList);
        choices.add(CartPaymentItem.newAddPaymentItem());
        mPaymentChoiceAdapter.setChoices(choices);
    }

    void setSelectedPayment(CartPaymentItem paymentProduct) {
        mPaymentChoiceAdapter.setSelectedChoice(paymentProduct);
    }

    /**
     * Changing visibility adds or removes the trailing payment row, so the whole list is
     * refreshed; calls with the current value do nothing.
     */
    void setPaymentsVisible(boolean visible) {
        if (visible != mPaymentsVisible) {
            mPaymentsVisible = visible;
            notifyDataSetChanged();
        }
    }

    Listener getListener() {
        return mListener;
    }

    void setListener(@Nullable Listener listener) {
        mListener = listener;
    }

    /**
     * Common base so onBindViewHolder can bind any row type with a single call.
     */
    abstract class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }

        abstract void onBind(int position);
    }

    class ProductHolder extends Holder implements MenuItem.OnMenuItemClickListener, View.OnClickListener, View.OnCreateContextMenuListener {
        private final TextView mTvTitle;
        private final TextView mTvInfo;
        private final TextView mTvPrice;
        private final View mContextButton;

        ProductHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvInfo = itemView.findViewById(R.id.tv_info);
            mTvPrice = itemView.findViewById(R.id.tv_price);

            mContextButton = itemView.findViewById(R.id.contextMenuButton);
            // Both a tap and a long press on the menu button go to ViewUtils.showContextMenu,
            // which is handed the pressed view.
            mContextButton.setOnLongClickListener(ViewUtils::showContextMenu);
            mContextButton.setOnClickListener(ViewUtils::showContextMenu);

            itemView.setOnCreateContextMenuListener(this);
            itemView.setOnClickListener(this);
        }

        @Override
        void onBind(int position) {
            // Holders are recycled, so every text is set on each bind, empty when the product or
            // price is missing, to keep a previous row's values from showing.
            final CartOverviewItem item = mDiffer.getCurrentList().get(position);

            final Product product = item.getProduct();
            if (product != null) {
                mTvTitle.setText(product.getDisplayName());
                mTvInfo.setText(mProductFormatter.formatProductOverview(product, item.getValues()));
            } else {
                mTvTitle.setText("");
                mTvInfo.setText("");
            }

            // price
            final BigDecimal price = item.getPrice();
            if (price != null) {
                // Formats the price with the item's own currency using the text view's context.
                mTvPrice.setText(FormatUtils.formatPrice(mTvPrice.getContext(), price, item.getCurrency()));
            } else {
                mTvPrice.setText("");
            }
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or is not yet
            // laid out; such clicks are ignored, as are clicks while no listener is set.
            final int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION || mListener == null) return;

            mListener.onProductClick(mDiffer.getCurrentList().get(adapterPosition));
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            // Inflated with the adapter's context; each of the three menu entries reports back to
            // this holder's onMenuItemClick.
            MenuInflater inflater = new MenuInflater(mContext);
            inflater.inflate(R.menu.ems_eos_cart_product_row, menu);

            menu.findItem(R.id.edit).setOnMenuItemClickListener(this);
            menu.findItem(R.id.favorite).setOnMenuItemClickListener(this);
            menu.findItem(R.id.delete).setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // The position is read when the entry is clicked, not when the row was bound, so diffs
            // applied in between are taken into account.
            final int adapterPosition = getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) return false;

            CartOverviewItem cartItem = mDiffer.getCurrentList().get(adapterPosition);
            if (item.getItemId() == R.id.delete) {
                mListener.onProductRemoveClick(cartItem);
                return true;
            } else if (item.getItemId() == R.id.edit) {
                mListener.onProductClick(cartItem);
                return true;
            } else if (item.getItemId() == R.id.favorite) {
                mListener.onAddToFavoritesClick(cartItem);
                return true;
            }
            return false;
        }
    }

    private class PaymentHolder extends Holder {
        private final RecyclerView mRecyclerView;

        PaymentHolder(View itemView) {
            super(itemView);

            mRecyclerView = itemView.findViewById(R.id.recyclerview);
            // A two-column grid backed by the one shared PaymentChoiceAdapter; the spacing between
            // items matches the list's own left padding.
            mRecyclerView.setLayoutManager(new GridLayoutManager(itemView.getContext(), 2));
            mRecyclerView.setAdapter(mPaymentChoiceAdapter);
            mRecyclerView.addItemDecoration(new ItemPaddingDecoration(mRecyclerView.getPaddingLeft()));
        }

        /**
         * Nothing to bind here: the nested adapter is updated directly through setPayments and
         * setSelectedPayment.
         */
        @Override
        void onBind(int position) {

        }
    }

    private class ButtonHolder extends Holder implements View.OnClickListener {
        private final Button mButton;

        ButtonHolder(View itemView) {
            super(itemView);

            mButton = itemView.findViewById(R.id.btn);
            mButton.setOnClickListener(this);
            // The label is fixed, so it is set once in the constructor and onBind has nothing to
            // do.
            mButton.setText(R.string.ems_eos_cart_btn_remove_all);
        }

        @Override
        void onBind(int position) {

        }

        @Override
        public void onClick(View v) {
            mListener.onRemoveAllClick();
        }
    }

    /**
     * Receives the user actions from the cart list; the last two callbacks come from the nested
     * payment grid.
     */
    public interface Listener {

        void onProductClick(CartOverviewItem product);

        void onProductRemoveClick(CartOverviewItem product);

        void onRemoveAllClick();

        void onAddToFavoritesClick(CartOverviewItem item);

        void onPaymentSelected(CartPaymentItem paymentProduct);

        void onPaymentAddClick();
    }
}
