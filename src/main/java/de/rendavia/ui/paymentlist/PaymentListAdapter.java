/*
 * Feeds a RecyclerView of payment methods. Each stored payment gets a row, followed by a blank row
 * and then a final "add payment" row; when there are no payments, only the add row is shown.
 * populate swaps in the list and the default id and rebinds every row, and each Holder then picks
 * its row kind in onBind from its position and the list size. Row clicks and context menu choices
 * go to the one Listener given to setListener, carrying the PaymentInfoItem last bound to that
 * holder. Each holder draws its icon through an AssetImageHelper taken from the injected provider.
 */
package de.rendavia.ui.paymentlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import de.rendavia.common.ObjectUtils;
import de.rendavia.core.model.paymentlist.PaymentInfoItem;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.share.utils.ThemeUtils;
import de.rendavia.ui.share.utils.ViewUtils;
import de.rendavia.ui.share.widget.assetimage.AssetImageHelper;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

public class PaymentListAdapter extends RecyclerView.Adapter<PaymentListAdapter.Holder> {

    /**
     * Kept as a provider, not a single helper, so that every Holder calls get() while it is built
     * and registers the helper it receives on its own icon view.
     */
    private final Provider<AssetImageHelper> mAssetImageHelperProvider;

    @Inject
    PaymentListAdapter(final Provider<AssetImageHelper> assetImageHelperProvider) {
        this.mAssetImageHelperProvider = assetImageHelperProvider;
    }

    public interface Listener {
        /**
         * Called when a payment list item is clicked.
         *
         * @param item Clicked payment item.
         */
        void onPaymentClick(PaymentInfoItem item);

        /**
         * Called when the "add payment" item is clicked.
         */
        void onAddPaymentClick();

        /**
         * Called when the "delete" context menu item is clicked.
         *
         * @param item Item whose context menu was clicked.
         */
        void onPaymentDeleteClick(PaymentInfoItem item);

        /**
         * Called when the "set default" context menu item is clicked.
         *
         * @param item Item whose context menu was clicked.
         */
        void onSetDefaultPaymentClick(PaymentInfoItem item);
    }

    /**
     * Starts as an empty list, so before populate runs getItemCount reports 1 and only the add row
     * shows. populate stores the caller's list reference as is, and a null list would make size()
     * throw here.
     */
    private List<PaymentInfoItem> mPayments = Collections.emptyList();
    /**
     * When this is null, no row shows the default marker, because onBindPaymentRow only compares a
     * non-null id.
     */
    private String mDefaultPaymentUid;
    private Listener mListener;

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.ems_eos_paymentlist_row, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        holder.onBind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        // Payments fill positions 0 to size-1, position size is a blank row, and position size+1
        // is the add row. With 3 payments the count is 5: rows 0-2 are payments, 3 is blank and 4
        // is add. With no payments, the add row alone sits at position 0.
        if (mPayments.size() == 0) {
            return 1;
        }
        return mPayments.size() + 2;
    }

    @Nullable
    private PaymentInfoItem getItem(final int index) {
        // Returns null for the blank and add rows, which is how onBind tells them apart from
        // payment rows.
        if (index < mPayments.size()) {
            return mPayments.get(index);
        }

        return null;
    }

    void populate(final List<PaymentInfoItem> payments, final String defaultPaymentUid) {
        this.mPayments = payments;
        this.mDefaultPaymentUid = defaultPaymentUid;
        // Rebinds every row, because both the row count and the default marker may have changed.
        notifyDataSetChanged();
    }

    void setListener(final Listener listener) {
        this.mListener = listener;
    }

    class Holder extends RecyclerView.ViewHolder implements MenuItem.OnMenuItemClickListener
            , View.OnClickListener
            , View.OnCreateContextMenuListener
            , AssetImageHelper.Listener {

        /**
         * Runs while the holder is built inside the adapter instance, so the outer provider field
         * is already set.
         */
        private final AssetImageHelper mAssetImageHelper = mAssetImageHelperProvider.get();

        private final TextView mTvTitle;

        private final TextView mTvDescription;

        private final TextView mTvError;

        private final View mDefaultView;

        private final ImageView mImgIcon;

        private final View mContextMenuButton;

        private boolean mIsAddItem;
        private PaymentInfoItem mPaymentItem;

        Holder(@NonNull final View itemView) {
            super(itemView);

            this.mTvTitle = itemView.findViewById(R.id.tv_title);
            this.mTvDescription = itemView.findViewById(R.id.tv_description);
            this.mTvError = itemView.findViewById(R.id.tv_error);
            this.mDefaultView = itemView.findViewById(R.id.tv_default);
            this.mImgIcon = itemView.findViewById(R.id.img_icon);
            this.mContextMenuButton = itemView.findViewById(R.id.contextMenuButton);

            // The helper hands loaded drawables back through onImageUpdate, which is why the
            // holder registers itself as the helper's listener.
            this.mAssetImageHelper.registerOnView(mImgIcon);
            this.mAssetImageHelper.setListener(this);

            // Every row listens for context menu creation, but onCreateContextMenu leaves the menu
            // empty for the blank and add rows.
            itemView.setOnCreateContextMenuListener(this);
            itemView.setOnClickListener(this);
        }

        void onBind(@Nullable final PaymentInfoItem item, final int index) {
            this.mPaymentItem = item;
            if (mPayments.size() <= 0) {
                // Must match the layout in getItemCount: with no payments, position 0 is the add
                // row; otherwise position size+1 is. Position size is not the add row, and because
                // getItem returned null for it, it falls through to onBindEmptyRow.
                this.mIsAddItem = (index == 0);
            } else {
                this.mIsAddItem = (index == mPayments.size() + 1);
            }

            if (mIsAddItem) {
                onBindAddPaymentRow();
            } else {
                if (item == null) {
                    onBindEmptyRow();
                } else {
                    onBindPaymentRow(item);
                }
            }
        }

        private void onBindPaymentRow(final PaymentInfoItem item) {
            itemView.setClickable(true);

            // If both texts exist, the title joins type and identity with a comma, so type "A" and
            // identity "B" give "A, B". Otherwise the non-null one is used, and if both are null,
            // setText hides the title.
            final String title;
            if (item.getTypeText() == null) {
                title = item.getIdentityText();
            } else {
                if (item.getIdentityText() == null) {
                    title = item.getTypeText();
                } else {
                    title = item.getTypeText() + ", " + item.getIdentityText();
                }
            }
            setText(mTvTitle, title);
            setText(mTvDescription, item.getDescription());

            if (item.isExpired()) {
                setValid(false, mTvError.getContext().getText(R.string.ems_eos_payment_expired_error));
            } else {
                setValid(true, null);
            }

            // Compares against the id stored by populate; a null default id marks no row as
            // default.
            final boolean isDefault = mDefaultPaymentUid != null && mDefaultPaymentUid.equals(item.getPaymentId());
            mDefaultView.setVisibility(isDefault ? View.VISIBLE : View.GONE);

            // The button is shown only on payment rows; the add and blank rows hide it, matching
            // onCreateContextMenu, which builds no menu for them.
            mContextMenuButton.setVisibility(View.VISIBLE);
            mContextMenuButton.setOnClickListener(ViewUtils::showContextMenu);
            mContextMenuButton.setOnLongClickListener(ViewUtils::showContextMenu);

            mAssetImageHelper.setAssetIdentifier(item.getIconAssetIdent());
            mAssetImageHelper.setPlaceholderImage(ContextCompat.getDrawable(mImgIcon.getContext(), R.drawable.ems_eos_ic_payments));
        }

        private void onBindAddPaymentRow() {
            itemView.setClickable(true);

            final Context context = mTvTitle.getContext();

            setText(mTvTitle, context.getText(R.string.ems_eos_payment_list_add));
            // Clears a description left over from a payment previously bound to this recycled
            // holder.
            setText(mTvDescription, null);

            mDefaultView.setVisibility(View.GONE);
            mContextMenuButton.setVisibility(View.GONE);

            final Drawable addImage = ContextCompat.getDrawable(context, R.drawable.ems_eos_payment_add);
            mAssetImageHelper.setPlaceholderImage(addImage);
            mAssetImageHelper.setAssetIdentifier(null);

            // Resets the error visibility and title color that an expired payment bound earlier
            // may have changed.
            setValid(true, null);
        }

        private void onBindEmptyRow() {
            // The blank row ignores clicks; onClick would do nothing anyway, because neither the
            // add flag nor an item is set.
            itemView.setClickable(false);

            setText(mTvTitle, null);
            setText(mTvDescription, null);
            setValid(true, null);

            mDefaultView.setVisibility(View.GONE);
            mContextMenuButton.setVisibility(View.GONE);

            // Drops any icon left over from the payment previously bound to this holder.
            mAssetImageHelper.clear();
        }

        private void setValid(final boolean valid, @Nullable final CharSequence error) {
            // The error text is replaced only when one is given; valid rows hide the view, so
            // stale text stays out of sight.
            if (error != null) {
                setText(mTvError, error);
            }
            mTvError.setVisibility(valid ? View.GONE : View.VISIBLE);

            final Context context = mTvError.getContext();
            final TypedValue tempTypedValue = new TypedValue();

            // Invalid entries get the hint color for their title.
            int color;
            if (valid) {
                color = ThemeUtils.getColor(context, android.R.attr.textColorPrimary, tempTypedValue);
            } else {
                color = ThemeUtils.getColor(context, R.attr.emsHintTextColor, tempTypedValue);
            }

            mTvTitle.setTextColor(color);
        }

        private void setText(final TextView view, final CharSequence text) {
            // Null or empty text hides the view so that it takes no space in the row.
            final boolean notEmpty = text != null && text.length() != 0;
            view.setVisibility(notEmpty ? View.VISIBLE : View.GONE);
            view.setText(text);
        }

        @Override
        public void onImageUpdate(final Drawable image) {
            mImgIcon.setImageDrawable(image);
        }

        @Override
        public void onClick(final View v) {
            // Clicks made before a listener is set are dropped. The add row is checked first; a
            // payment row passes the item it was last bound to.
            if (mListener != null) {
                if (mIsAddItem) {
                    mListener.onAddPaymentClick();
                } else {
                    if (this.mPaymentItem != null) {
                        mListener.onPaymentClick(mPaymentItem);
                    }
                }
            }
        }

        @Override
        public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
            // Blank and add rows are bound with a null item, so they get no menu.
            if (this.mPaymentItem == null) {
                return;
            }
            new MenuInflater(v.getContext()).inflate(R.menu.ems_eos_payment_item, menu);
            menu.findItem(R.id.delete_payment).setOnMenuItemClickListener(this);
            menu.findItem(R.id.set_default_payment).setOnMenuItemClickListener(this);
            // The set default entry is hidden when this payment is already the default.
            menu.findItem(R.id.set_default_payment).setVisible(
                    !ObjectUtils.equal(mPaymentItem.getPaymentId(), mDefaultPaymentUid));
        }

        @Override
        public boolean onMenuItemClick(final MenuItem item) {
            if (item.getItemId() == R.id.delete_payment) {
                // NO_POSITION means the holder is no longer tied to a list position, so the choice
                // is not passed on; true is still returned to consume it.
                if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mListener.onPaymentDeleteClick(mPaymentItem);
                }
                return true;
            } else if (item.getItemId() == R.id.set_default_payment) {
                if (mListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mListener.onSetDefaultPaymentClick(mPaymentItem);
                }
                return true;
            }

            // Menu items other than delete and set default are left unhandled for other handlers.
            return false;
        }
    }
}
