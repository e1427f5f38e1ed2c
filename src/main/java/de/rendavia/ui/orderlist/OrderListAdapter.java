/*
 * Fills a RecyclerView with a mixed order list: tickets, day and month separators, token counts,
 * favorite products, buy hints and a paged row of tickets, with a layout and holder class chosen
 * for each item type. populate swaps in a new list and clears the cached ticket download statuses.
 * TicketHolder records each ticket's status when it is bound, and updateDownloadStatus later
 * compares the current statuses with those records so that only rows whose status changed are
 * rebound. User actions go to the Listener. TicketHolder hands the listener value current at
 * holder creation to its TicketViewHolder, so setListener should come before rows are created.
 */
package de.rendavia.ui.orderlist;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.collection.LongSparseArray;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import de.rendavia.common.SafeUtils;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.model.form.MapFormValues;
import de.rendavia.core.model.order.OrderItem;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductArticle;
import de.rendavia.core.order.OrderManager;
import de.rendavia.core.product.ProductManager;
import de.rendavia.ems.ui.R;
import de.rendavia.ui.cart.ProductFormatter;
import de.rendavia.ui.model.orderlist.OrderListItem;
import de.rendavia.ui.share.utils.EmsThemeUtils;
import de.rendavia.ui.share.utils.ThemeUtils;
import de.rendavia.ui.share.utils.ViewUtils;
import de.rendavia.ui.share.widget.EmsCirclePageIndicator;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class OrderListAdapter extends RecyclerView.Adapter<OrderListAdapter.Holder> {

    private final TimeSource mTimeSource;
    private final OrderManager mOrderManager;
    private final ProductFormatter mProductFormatter;
    private final ProductManager mProductManager;
    /**
     * A single pager adapter is used by every ViewPagerHolder, and binding a pager row repopulates
     * it with that row's items.
     */
    private final OrderListTicketPagerAdapter mTicketPagerAdapter;
    /**
     * Download status per order item id, as seen at the last bind of that ticket. isItemChanged
     * compares against it, and populate clears it.
     */
    private final LongSparseArray<OrderManager.TicketDownloadStatus> mLastTicketDownloadStatus = new LongSparseArray<>();


    /**
     * Starts as the immutable empty list, so getItemCount is 0 before populate. The list is only
     * ever replaced, never changed in place; deleting a favorite works on a copy.
     */
    private List<OrderListItem> mList = Collections.emptyList();
    /**
     * Stays null until setListener is called. The click handlers read this field when a click
     * happens, so they use whatever listener is current then.
     */
    private Listener mListener;


    @Inject
    OrderListAdapter(TimeSource timeSource,
                     OrderManager orderManager,
                     ProductFormatter productFormatter,
                     ProductManager productManager,
                     OrderListTicketPagerAdapter ticketPagerAdapter) {
        mTimeSource = timeSource;
        mOrderManager = orderManager;
        mProductFormatter = productFormatter;
        mProductManager = productManager;
        mTicketPagerAdapter = ticketPagerAdapter;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own type constant is the view type, and onCreateViewHolder maps it to both a
        // layout and a holder class.
        return getItem(position).getType();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout;
        // Several types share a layout. Day and month separators use the same separator row, both
        // buy hints use one hint row (BuyHintHolder.onBind tells them apart), and both show-all
        // separators use the label-with-button row. Any unknown type throws.
        switch (viewType) {
            case OrderListItem.TYPE_TICKET_EXPIRED:
                layout = R.layout.ems_eos_orderlist_expired_row;
                break;
            case OrderListItem.TYPE_TICKET_BUY_HINT:
                layout = R.layout.ems_eos_orderlist_ticket_buy_hint;
                break;
            case OrderListItem.TYPE_DAY_SEPARATOR:
                layout = R.layout.ems_eos_orderlist_separator;
                break;
            case OrderListItem.TYPE_EXPIRED_SEPARATOR:
                layout = R.layout.ems_eos_orderlist_expired_separator;
                break;
            case OrderListItem.TYPE_TOKEN_VIEW:
                layout = R.layout.ems_eos_orderlist_token_row;
                break;
            case OrderListItem.TYPE_TOKEN_SEPARATOR:
                layout = R.layout.ems_eos_orderlist_token_separator;
                break;
            case OrderListItem.TYPE_TICKET_VALID:
                layout = R.layout.ems_eos_orderlist_row;
                break;
            case OrderListItem.TYPE_SHOW_ALL_TICKETS_SEPARATOR:
            case OrderListItem.TYPE_SHOW_ALL_FAVORITES_SEPARATOR:
                layout = R.layout.ems_eos_orderlist_label_with_button_separator;
                break;
            case OrderListItem.TYPE_MONTH_SEPARATOR:
                layout = R.layout.ems_eos_orderlist_separator;
                break;
            case OrderListItem.TYPE_FAVORITE_PRODUCT:
                layout = R.layout.ems_row_favorite_product;
                break;
            case OrderListItem.TYPE_FAVORITES_EMPTY:
                layout = R.layout.ems_eos_orderlist_favorite_empty_hint;
                break;
            case OrderListItem.TYPE_TICKET_EXPIRED_BUY_HINT:
                layout = R.layout.ems_eos_orderlist_ticket_buy_hint;
                break;
            case OrderListItem.TYPE_TICKET_VIEWPAGER:
                layout = R.layout.ems_eos_orderlist_viewpager;
                break;
            default:
                throw new IllegalArgumentException("invalid item: ");
        }
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params are resolved.
        View v = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        switch (viewType) {
            case OrderListItem.TYPE_MONTH_SEPARATOR:
                return new MonthSeparatorHolder(v);
            case OrderListItem.TYPE_DAY_SEPARATOR:
                return new DaySeparatorHolder(v);
            case OrderListItem.TYPE_TICKET_VIEWPAGER:
                return new ViewPagerHolder(v);
            case OrderListItem.TYPE_TICKET_VALID:
                return new TicketHolder(v);
            case OrderListItem.TYPE_TICKET_EXPIRED:
                // Expired ticket rows get the "divider" tag, like token rows and favorite rows.
                // Valid ticket rows created above are left untagged.
                v.setTag("divider");
                return new TicketHolder(v);
            case OrderListItem.TYPE_TICKET_BUY_HINT:
            case OrderListItem.TYPE_TICKET_EXPIRED_BUY_HINT:
                return new BuyHintHolder(v);
            case OrderListItem.TYPE_EXPIRED_SEPARATOR:
                return new SeparatorHolder(v);
            case OrderListItem.TYPE_FAVORITES_EMPTY:
                return new EmptyHolder(v);
            case OrderListItem.TYPE_FAVORITE_PRODUCT:
                return new FavoriteProductHolder(v);
            case OrderListItem.TYPE_TOKEN_VIEW:
                v.setTag("divider");
                return new TokenViewHolder(v);
            case OrderListItem.TYPE_TOKEN_SEPARATOR:
                return new TokenSeparatorHolder(v);
            case OrderListItem.TYPE_SHOW_ALL_FAVORITES_SEPARATOR:
            case OrderListItem.TYPE_SHOW_ALL_TICKETS_SEPARATOR:
                // The view type is passed in so that the holder fixes its texts and click action
                // once, at creation.
                return new ShowAllSeparator(v, viewType);
            default:
                throw new IllegalArgumentException("invalid item: ");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.onBind(getItem(position), position);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    private OrderListItem getItem(int position) {
        return mList.get(position);
    }

    /**
     * List.equals compares element by element, so an equal list skips both the status reset and
     * the full rebind. Otherwise the given list object itself is kept, the old per-id statuses are
     * dropped, and every row is rebound.
     */
    public void populate(List<OrderListItem> list) {
        if (mList.equals(list)) {
            return;
        }
        mList = list;
        mLastTicketDownloadStatus.clear();
        notifyDataSetChanged();
    }

    public void setListener(Listener listener) {
        // Also forwarded to the shared pager adapter, so tickets inside the pager report through
        // the same listener.
        mListener = listener;
        mTicketPagerAdapter.setListener(mListener);
    }

    abstract static class Holder extends RecyclerView.ViewHolder {

        Holder(View itemView) {
            super(itemView);
        }

        abstract void onBind(OrderListItem item, int position);
    }

    private class DaySeparatorHolder extends Holder {

        private final TextView mTvTitle;

        DaySeparatorHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_separator_title);
        }

        @Override
        void onBind(OrderListItem item, int position) {
            // "Today" comes from mTimeSource rather than the system clock. Both calendars use the
            // default time zone, so an item at 23:30 seen at 00:10 the next day falls on a
            // different day of the year and is not titled today.
            final long date = item.getDate();

            final Calendar itemDay = Calendar.getInstance();
            itemDay.setTimeInMillis(date);

            final Calendar today = Calendar.getInstance();
            today.setTimeInMillis(mTimeSource.getEpochMillis());

            final CharSequence separatorTitle;
            if (dayEquals(itemDay, today)) {
                separatorTitle = itemView.getResources().getText(R.string.ems_eos_ticket_list_today_separator);
            } else {
                today.add(Calendar.DATE, +1); // just knowing, if the date is tomorrow. actual "today" is not used anymore.
                if (dayEquals(itemDay, today)) {
                    separatorTitle = itemView.getResources().getText(R.string.ems_eos_ticket_list_tomorrow_separator);
                } else {
                    // Neither today nor tomorrow, so a plain date is shown; start and end are
                    // equal, which gives a single date rather than a range.
                    separatorTitle = DateUtils.formatDateRange(itemView.getContext(), date, date, DateUtils.FORMAT_SHOW_DATE);
                }
            }
            mTvTitle.setText(separatorTitle);
        }

        /**
         * Both the year and the day of the year must match, so 31 December and 1 January of the
         * next year never count as the same day. Calendar.add rolls over into the next year, so
         * the tomorrow check also works on 31 December.
         */
        private boolean dayEquals(Calendar first, Calendar second) {
            return (first.get(Calendar.YEAR) == second.get(Calendar.YEAR)) && (first.get(Calendar.DAY_OF_YEAR) == second.get(Calendar.DAY_OF_YEAR));
        }

    }

    private class MonthSeparatorHolder extends Holder {

        private final TextView mTvTitle;

        MonthSeparatorHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_separator_title);
        }

        @Override
        void onBind(OrderListItem item, int position) {
            final long date = item.getDate();

            // month and year only, without the day
            final String monthSeparatorTitle = DateUtils.formatDateRange(itemView.getContext(), date, date, DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_YEAR);
            mTvTitle.setText(monthSeparatorTitle);
        }

    }

    private class ViewPagerHolder extends Holder {

        EmsCirclePageIndicator mPageIndicator;
        ViewPager mViewPager;

        ViewPagerHolder(View itemView) {
            super(itemView);
            mPageIndicator = itemView.findViewById(R.id.view_pager_indicator);
            mViewPager = itemView.findViewById(R.id.view_pager);
            // The pager adapter is attached once, when the holder is created; onBind only refills
            // it.
            mViewPager.setAdapter(mTicketPagerAdapter);
            mPageIndicator.setViewPager(mViewPager);
        }

        @Override
        void onBind(OrderListItem item, int position) {
            // The page indicator is hidden only when there is exactly one page; it stays visible
            // for zero pages or for two and more.
            mPageIndicator.setVisibility(item.getOrderListItems().size() == 1 ? View.GONE : View.VISIBLE);
            mTicketPagerAdapter.populate(item.getOrderListItems());
        }
    }

    private class BuyHintHolder extends Holder {

        TextView mTvTitle;

        BuyHintHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_ticketBuy_hint_bold);
        }

        @Override
        void onBind(OrderListItem item, int position) {
            // Both hint types share this layout, so the type picks the bold text. Any other type
            // leaves the text as it was.
            switch (item.getType()) {

                case OrderListItem.TYPE_TICKET_EXPIRED_BUY_HINT:
                    mTvTitle.setText(R.string.ems_eos_ticket_list_no_expired_tickets_text_bold);
                    break;

                case OrderListItem.TYPE_TICKET_BUY_HINT:
                    mTvTitle.setText(R.string.ems_eos_ticket_list_no_tickets_text_bold);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * The inflated empty-favorites layout already holds everything shown, so binding sets nothing.
     */
    @SuppressWarnings("EmptyMethod")
    private class EmptyHolder extends Holder {

        EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        void onBind(OrderListItem item, int position) {
        }
    }

    private class SeparatorHolder extends Holder {

        private final TextView mTvTitle;

        SeparatorHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_separator_title);
        }

        @Override
        void onBind(OrderListItem item, int position) {
            mTvTitle.setText(R.string.ems_eos_ticket_list_expired_tickets_separator);
        }
    }

    private class TicketHolder extends Holder {

        TicketViewHolder mTicketViewHolder;

        TicketHolder(View itemView) {
            super(itemView);
            // The TicketViewHolder receives mListener as it is at this moment; a listener set
            // later does not reach it through this call.
            mTicketViewHolder = new TicketViewHolder(itemView, mListener);
        }

        @Override
        void onBind(OrderListItem item, int position) {
            final OrderItem orderitem = item.getOrderItem();
            // The status is fetched again on every bind, so a rebind from updateDownloadStatus
            // shows the new state and records it at the same time.
            final OrderManager.TicketDownloadStatus downloadStatus = mOrderManager.getTicketDownloadStatus(item.getOrder(), orderitem);

            // store latest status.
            // this is needed to know, whether the download status has changed from the latest check to the current one.
            if (orderitem.getId() != null) {
                // Items without an id are never recorded, and isItemChanged never reports them as
                // changed either.
                mLastTicketDownloadStatus.put(orderitem.getId(), downloadStatus);
            }
            // The current time is taken from mTimeSource so that validity shown on the row uses
            // the same clock as the separators.
            mTicketViewHolder.bind(item, downloadStatus, mTimeSource.getEpochMillis());
        }
    }

    private class ShowAllSeparator extends Holder {

        private final TextView mTvTitle;
        private final Button mButton;

        ShowAllSeparator(View itemView, int type) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_separator_title);
            mButton = itemView.findViewById(R.id.btn_separator);

            // The type captured at construction picks the callback. mListener is read when the
            // button is clicked, not when the holder is built.
            mButton.setOnClickListener(v -> {
                if (type == OrderListItem.TYPE_SHOW_ALL_TICKETS_SEPARATOR) {
                    mListener.onShowAllTicketsClick();
                } else if (type == OrderListItem.TYPE_SHOW_ALL_FAVORITES_SEPARATOR) {
                    mListener.onShowAllFavoritesClick();
                }
            });

            // Title and button texts depend only on the type, so they are set here once; onBind
            // only updates the enabled state and color.
            if (type == OrderListItem.TYPE_SHOW_ALL_TICKETS_SEPARATOR) {
                mTvTitle.setText(R.string.ems_eos_dashboard_valid_tickets);
                mButton.setText(R.string.ems_eos_dashboard_show_ticket_history);
            } else if (type == OrderListItem.TYPE_SHOW_ALL_FAVORITES_SEPARATOR) {
                mTvTitle.setText(R.string.ems_eos_dashboard_favorite_products);
                mButton.setText(R.string.ems_eos_dashboard_show_all_favorite_products);
            }
        }

        @Override
        void onBind(OrderListItem item, int position) {
            boolean isEnabled = item.isShowAllPossible();
            mButton.setEnabled(isEnabled);

            // These are theme attributes that ThemeUtils resolves to colors: the primary color
            // when show-all is possible, a grey text color otherwise.
            int color = isEnabled ? R.attr.colorPrimary : R.attr.emsGreyTextColor;
            mButton.setTextColor(ThemeUtils.getColor(mButton.getContext(), color, new TypedValue()));
        }

    }

    private class TokenViewHolder extends Holder {

        private final TextView mTvTokenCount;
        private final TextView mTvRedeem;
        private final View mIvTokenCount;

        /**
         * Set on each bind so the redeem click reports the item currently shown in this recycled
         * row.
         */
        private OrderListItem mItem;

        TokenViewHolder(View itemView) {
            super(itemView);

            mTvTokenCount = itemView.findViewById(R.id.tv_token_count);
            mTvRedeem = itemView.findViewById(R.id.tv_redeem_token);
            mIvTokenCount = itemView.findViewById(R.id.iv_token_count);

            mTvRedeem.setOnClickListener(v -> {

                // Ignores clicks before the first bind and clicks on a row that is no longer in
                // the adapter, which is the NO_POSITION case.
                if (mItem != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mListener.onTokenRedeemClick(mItem);
                }
            });
        }


        @Override
        void onBind(OrderListItem item, int position) {
            mItem = item;
            final int tokenCnt = mItem.getTokenCount();
            final int maxTokenCnt = mItem.getMaxTokenCount();

            // With zero tokens the action reads as buying tokens; with any other count it reads as
            // redeeming. Whether it is shown at all depends only on isRedeemPossible.
            mTvRedeem.setText(tokenCnt == 0 ? R.string.ems_eos_ticket_list_buy_token : R.string.ems_eos_ticket_list_redeem);
            mTvRedeem.setVisibility(item.isRedeemPossible() ? View.VISIBLE : View.GONE);

            final Resources r = itemView.getResources();
            mTvTokenCount.setText(r.getString(R.string.ems_eos_ticket_list_token_count, tokenCnt));

            // A new TokenDrawable is built on each bind from the current and maximum token counts.
            ViewCompat.setBackground(mIvTokenCount, new TokenDrawable(tokenCnt, maxTokenCnt, r));
        }
    }

    private class TokenSeparatorHolder extends Holder {

        private final TextView mTvTitle;

        TokenSeparatorHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_token_separator_title);
        }

        @Override
        void onBind(OrderListItem item, int position) {
            mTvTitle.setText(R.string.ems_eos_ticket_list_token_view_separator);
        }
    }

    private class FavoriteProductHolder extends Holder implements MenuItem.OnMenuItemClickListener, View.OnCreateContextMenuListener {

        private final TextView mContentText;
        private final View mContextButton;
        private CartProduct mFavorite;

        FavoriteProductHolder(View itemView) {
            super(itemView);

            mContentText = itemView.findViewById(R.id.contentText);
            mContextButton = itemView.findViewById(R.id.contextMenuButton);

            itemView.setTag("divider");

            // Both a tap and a long press on the menu button open the context menu, which the
            // onCreateContextMenuListener registered on itemView fills.
            mContextButton.setOnClickListener(ViewUtils::showContextMenu);
            mContextButton.setOnLongClickListener(ViewUtils::showContextMenu);
            itemView.setOnCreateContextMenuListener(this);

            itemView.setOnClickListener(v -> {
                // Same guard as for tokens: no callback before a favorite is bound or once the row
                // has left the adapter.
                if (mFavorite != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                    mListener.onFavoriteProductClick(mFavorite);
                }
            });
        }

        @Override
        void onBind(OrderListItem item, int position) {

            final Context context = mContentText.getContext();
            // Kept for the click and context menu handlers, which act on the last bound favorite.
            mFavorite = item.getCartProduct();

            final Editable editable = new SpannableStringBuilder();
            // The product is found by article number and then by product id. If either lookup
            // fails, the fallback title is an empty string and the second line shows the
            // unknown-product text.
            final ProductArticle productArticle = mProductManager.getArticleByNumber(mFavorite.getArticleNumber());
            final Product product = (productArticle != null) ? mProductManager.getProductById(productArticle.getProductId()) : null;
            final String fallbackTitle = (product == null) ? "" : product.getDisplayName();

            editable.append(SafeUtils.safe(mFavorite.getTitle(), fallbackTitle));
            editable.append("\n");

            // Marks where the second line begins, so that only the overview text gets the sub-text
            // appearance span.
            final int start = editable.length();

            if (product != null) {
                // The favorite's saved values are wrapped as MapFormValues so the formatter can
                // describe the configured product.
                editable.append(mProductFormatter.formatProductOverview(product, new MapFormValues(mFavorite.getValues())));
            } else {
                editable.append(context.getText(R.string.ems_eos_favorite_unknown_product));
            }
            EmsThemeUtils.setSubTextAppearanceSpan(editable, context, start, editable.length());

            mContentText.setText(editable);
        }

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            MenuInflater menuInflater = new MenuInflater(mContentText.getContext());
            menuInflater.inflate(R.menu.ems_eos_favorite_product_row, menu);

            // Both menu entries are handled by onMenuItemClick of this holder, which can still see
            // the bound favorite.
            menu.findItem(R.id.delete).setOnMenuItemClickListener(this);
            menu.findItem(R.id.rename).setOnMenuItemClickListener(this);
        }

        @Override
        public boolean onMenuItemClick(MenuItem item) {

            final int index = getAdapterPosition();

            // Declines the click when nothing is bound or the row is no longer in the adapter.
            if (mFavorite == null || index == RecyclerView.NO_POSITION) {
                return false;
            }

            if (item.getItemId() == R.id.delete) {
                // The list is copied before removal because mList may be the immutable empty list
                // or the caller's own list. Then notifyItemRemoved animates only this row, and the
                // listener is told last. A later populate with the caller's unchanged list no
                // longer equals the shortened copy, so it rebuilds fully.
                ArrayList<OrderListItem> items = new ArrayList<>(mList);
                items.remove(getAdapterPosition());
                mList = items;
                notifyItemRemoved(index);
                mListener.onDeleteFavoriteProductClick(mFavorite);

                return true;
            } else if (item.getItemId() == R.id.rename) {
                mListener.onRenameFavoriteProductClick(mFavorite);

                return true;
            }

            return false;
        }
    }

    public interface Listener {

        /**
         * This listener is also handed to TicketViewHolder and the pager adapter, which can call
         * the ticket-related methods.
         */
        void onOrderListItemClick(OrderListItem item, OrderManager.TicketDownloadStatus ticketDownloadStatus);

        void onOrderListItemBuyAgainClick(OrderListItem item);

        void onOrderListItemTransferToDevice(OrderListItem item);

        void onOrderListItemRequestReceiptClick(OrderListItem item, boolean hasShownReceiptInfo);

        void onFavoriteProductClick(CartProduct cartProduct);

        void onShowAllTicketsClick();

        void onShowAllFavoritesClick();

        void onRenameFavoriteProductClick(CartProduct cartProduct);

        void onDeleteFavoriteProductClick(CartProduct cartProduct);

        void onTokenRedeemClick(OrderListItem orderListItem);
    }


    /**
     * Walks every row. A pager row is refreshed once, as soon as any of its inner items reports a
     * change; any other row is refreshed when its own status changed. Rebinding a ticket row
     * records the new status again, so a second call with nothing new notifies no rows.
     */
    public void updateDownloadStatus() {
        OrderListItem item;
        for (int i = 0; i < mList.size(); i++) {
            item = mList.get(i);
            if (item.getType() == OrderListItem.TYPE_TICKET_VIEWPAGER) {
                for (int j = 0; j < item.getOrderListItems().size(); j++) {
                    if (isItemChanged(item.getOrderListItems().get(j))) {
                        notifyItemChanged(i);
                        break;
                    }
                }
            } else if (isItemChanged(item)) {
                notifyItemChanged(i);
            }
        }
    }

    /**
     * Only valid tickets with an id are checked. Statuses are compared with != (by identity), and
     * a ticket never recorded yields null from the cache. For example, a current status of
     * DOWNLOADED against a missing record counts as changed.
     */
    private boolean isItemChanged(OrderListItem item) {

        boolean isItemChanged = false;
        OrderManager.TicketDownloadStatus lastDownloadStatus;
        if (item.getType() == OrderListItem.TYPE_TICKET_VALID) {
            final OrderItem orderitem = item.getOrderItem();
            final Long id = orderitem.getId();
            if (id != null) {
                final OrderManager.TicketDownloadStatus currentDownloadStatus = mOrderManager.getTicketDownloadStatus(item.getOrder(), orderitem);
                lastDownloadStatus = mLastTicketDownloadStatus.get(id);

                isItemChanged = currentDownloadStatus != lastDownloadStatus;
            }
        }
        return isItemChanged;
    }
}
