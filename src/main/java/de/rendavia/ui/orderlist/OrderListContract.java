/*
 * Defines the two sides of the order list screen. The view receives item lists, an updating flag,
 * ticket navigation and a download-failure prompt, while the presenter receives user actions on
 * list items and refresh requests.
 */
package de.rendavia.ui.orderlist;

import de.rendavia.core.order.OrderManager;
import de.rendavia.ui.model.orderlist.OrderListItem;
import de.rendavia.ui.share.base.ActionExecutor;
import de.rendavia.ui.share.base.ErrorView;
import de.rendavia.ui.share.base.Presenter;

import java.util.List;

public interface OrderListContract {

    interface OrderListView extends ErrorView, ActionExecutor {
        /**
         * Error codes the presenter passes to showError; OrderListPresenterImpl uses
         * ERROR_LIST_UPDATE when an update started with a reset fails.
         */
        int ERROR_OTHER = 0;
        int ERROR_LIST_UPDATE = 1;

        void populateList(List<OrderListItem> itemList);
        void setIsUpdating(boolean isUpdating);
        void showTicket(long orderItemId);
        /**
         * Redraws the current rows without supplying new data, unlike populateList.
         */
        void refreshList();

        void showTicketDownloadFailedDialog();
    }

    interface OrderListPresenter extends Presenter<OrderListView> {
        void forceListUpdate(final boolean resetLimitOffset);

        void selectOrderListItem(OrderListItem orderListItem, OrderManager.TicketDownloadStatus ticketDownloadStatus);

        void showProductList();

        void onTokenRedeemClick(OrderListItem orderListItem);

        void buyAgain(OrderListItem orderListItem);

        void requestReceipt(OrderListItem orderListItem, boolean sendReceipt);
    }
}
