/*
 * Defines the dashboard's presenter and view. The view forwards list, cart, account and favourite
 * interactions to the presenter, and the presenter drives the view back through list population,
 * refresh state, dialogs and ticket display. Through ActionExecutor and ErrorView, the view can
 * also run actions and show errors for the presenter.
 */
package de.rendavia.ui.dashboard;

import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.order.OrderManager;
import de.rendavia.ui.model.orderlist.OrderListItem;
import de.rendavia.ui.share.base.ActionExecutor;
import de.rendavia.ui.share.base.ErrorView;

import java.util.List;

public interface DashboardContract {

    interface Presenter extends de.rendavia.ui.share.base.Presenter<View> {
        /**
         * The key is built from the interface's fully qualified name plus a suffix, which keeps it
         * apart from extras defined elsewhere.
         */
        String EXTRA_ORDER_FINISHED = Presenter.class.getName() + ".ORDER_FINISHED";

        void forceListUpdate(boolean isForceUpdate);

        void updateCartAmount();

        void selectOrderListItem(OrderListItem item, OrderManager.TicketDownloadStatus ticketDownloadStatus);

        void showProductList();

        void showOrderList();

        void showFavoriteProductsList();

        void onTokenRedeemClick(OrderListItem orderListItem);

        void buyAgain(OrderListItem item);

        void requestReceipt(OrderListItem item, boolean showPrices);

        void onCartClick();

        void onAccountClick();

        void onDeleteFavoriteProductClick(CartProduct product);

        void onFavoriteProductClick(CartProduct product);
    }

    interface View extends ActionExecutor, ErrorView {

        int ERROR_OTHER = 0;
        int ERROR_LIST_UPDATE = 1;

        void populateList(List<OrderListItem> list);

        void setIsUpdating(boolean isUpdating);

        void updateSwipeRefreshLayout(boolean enabled);

        void showPurchaseConfirmation();

        /**
         * The id given here is the one DashboardFragment puts into the ticket screen's intent.
         */
        void showTicket(long orderItemId);

        void refreshList();

        void setCartProductCount(int count);

        void showTicketDownloadFailedDialog();
    }
}
