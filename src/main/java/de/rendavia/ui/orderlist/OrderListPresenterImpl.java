/*
 * Drives the order list screen. Its constructor registers it as the OrderListManager's listener
 * and sets options with showOnlyExpiredTickets enabled. It then relays the manager's callbacks for
 * new items, the updating flag, download status and errors to the view. User actions become either
 * a ticket display or an Action looked up by key in the ActionRegistry, which is handed back to
 * the view to execute. onStart and onStop tell the manager whether the screen is resumed.
 */
package de.rendavia.ui.orderlist;

import de.rendavia.core.order.OrderManager;
import de.rendavia.ui.model.orderlist.OrderListItem;
import de.rendavia.ui.model.product.ProductValues;
import de.rendavia.ui.productconfig.ProductConfigContract;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter;
import de.rendavia.ui.share.orderlist.OrderListManager;
import de.rendavia.ui.share.utils.OrderItemConversion;

import java.util.List;

import javax.inject.Inject;

public class OrderListPresenterImpl extends BasePresenter<OrderListContract.OrderListView> implements OrderListContract.OrderListPresenter, OrderListManager.Listener {

    private final OrderListManager mOrderListManager;
    private final ActionRegistry mActionRegistry;

    @Inject
    OrderListPresenterImpl(
            OrderListManager orderListManager,
            ActionRegistry actionRegistry
    ) {
        mOrderListManager = orderListManager;
        mActionRegistry = actionRegistry;
        // Runs once for each presenter instance, so the manager keeps this presenter as its
        // listener from construction onward.
        initOrderListManager();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the resumed flag is passed on; what the manager does with it is decided there.
        mOrderListManager.setResumed(true);
    }

    @Override
    public void onStop() {
        mOrderListManager.setResumed(false);
        super.onStop();
    }

    @Override
    public void forceListUpdate(final boolean resetLimitOffset) {
        mOrderListManager.forceListUpdate(resetLimitOffset);
    }

    @Override
    public void selectOrderListItem(OrderListItem orderListItem, OrderManager.TicketDownloadStatus ticketDownloadStatus) {
        // Rows of any other type are ignored.
        if (orderListItem.getType() != OrderListItem.TYPE_TICKET_VALID) {
            // Nothing to do here for now, only ticket items can be selected
            return;
        }

        // The dialog's retry button calls forceListUpdate(true), so a download failure leads to a
        // full reset of the list.
        if (ticketDownloadStatus == OrderManager.TicketDownloadStatus.FAILED) {
            getView().showTicketDownloadFailedDialog();
            return;
        }

        // No ticket is available yet in these states. Any status other than the four handled here
        // falls through to showTicket.
        if (ticketDownloadStatus == OrderManager.TicketDownloadStatus.MISSING ||
                ticketDownloadStatus == OrderManager.TicketDownloadStatus.LOADING ||
                ticketDownloadStatus == OrderManager.TicketDownloadStatus.WAITING) {
            // Nothing to do
            return;
        }

        Long orderItemId = orderListItem.getOrderItem().getId();
        // Checked because passing a null Long to showTicket(long) would throw a
        // NullPointerException on unboxing.
        if (orderItemId == null) {
            // Unexpected: ticket item without id, should never happen
            return;
        }

        getView().showTicket(orderItemId);
    }

    @Override
    public void showProductList() {
        Action productListAction = mActionRegistry.get("productlist");
        getView().executeAction(productListAction);
    }

    @Override
    public void onTokenRedeemClick(OrderListItem orderListItem) {
        Action action = mActionRegistry.get("product");
        // A row with a token count of 3 opens the token product; a count of 0 or below opens the
        // token package product instead.
        long productId = orderListItem.getTokenCount() > 0 ? orderListItem.getTokenProductId() : orderListItem.getTokenPackageProductId();
        action.initArguments().putLong(ProductConfigContract.ProductConfigPresenter.EXTRA_PRODUCT, productId);
        getView().executeAction(action);
    }

    @Override
    public void buyAgain(OrderListItem orderListItem) {
        // The previous order item is converted into ProductValues so the product screen starts
        // from what was ordered before.
        ProductValues productValues = OrderItemConversion.orderItemToProductValues(orderListItem.getOrderItem());
        Action productAction = mActionRegistry.get("product");
        productAction.initArguments().putParcelable(ProductConfigContract.ProductConfigPresenter.EXTRA_PRODUCT_VALUES, productValues);
        getView().executeAction(productAction);
    }

    @Override
    public void requestReceipt(OrderListItem orderListItem, boolean sendReceipt) {
        // A true sendReceipt maps to "send_receipt", and false maps to "view_receipt".
        String receiptActionKey = sendReceipt
                ? "send_receipt"
                : "view_receipt";

        Action receiptAction = mActionRegistry.get(receiptActionKey);
        receiptAction.initArguments().putString(ActionKeys.Extra.ORDER_NUMBER, orderListItem.getOrder().getOrderNumber());
        receiptAction.initArguments().putString(ActionKeys.Extra.ORDER_ORIGIN, orderListItem.getOrder().getOrigin());

        getView().executeAction(receiptAction);
    }

    @Override
    public void onListUpdateError(Throwable throwable, boolean isReset) {
        // Failures of updates started without a reset are not reported to the view.
        if (isReset) {
            getView().showError(OrderListContract.OrderListView.ERROR_LIST_UPDATE, throwable);
        }
    }

    @Override
    public void onOrderListChanged(List<OrderListItem> itemList) {
        getView().populateList(itemList);
    }

    @Override
    public void onUpdatingChanged(boolean isUpdating) {
        getView().setIsUpdating(isUpdating);
    }

    @Override
    public void onDownloadStatusChanged() {
        // Only a redraw is requested, which matches the fragment's refreshList updating just the
        // download status.
        getView().refreshList();
    }

    private void initOrderListManager() {
        OrderListManager.OrderListOptions options = OrderListManager.OrderListOptions
                .builder()
                .showOnlyExpiredTickets(true)
                .build();

        mOrderListManager.setListener(this);
        mOrderListManager.setOptions(options);
    }

}
