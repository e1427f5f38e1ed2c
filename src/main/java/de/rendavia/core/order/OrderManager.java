/*
 * Contract for the component that holds the signed-in user's order list, refreshes it and reports
 * the download state of each ticket. Changes are announced as intents with the ACTION_ names
 * below, and a failed update carries the EXTRA_ keys.
 */
package de.rendavia.core.order;

import de.rendavia.core.model.order.Order;
import de.rendavia.core.model.order.OrderItem;
import de.rendavia.core.model.orderprocess.temporder.TempOrderRequest;

import java.util.List;

public interface OrderManager {

    /**
     * Each name is prefixed with this interface's fully qualified class name, which keeps the
     * actions and extras distinct from those of other components.
     */
    String ACTION_LIST_CHANGED = OrderManager.class.getName() + ".LIST_CHANGED";
    String ACTION_STATUS_CHANGED = OrderManager.class.getName() + ".STATUS_CHANGED";
    String ACTION_DOWNLOAD_STATUS_CHANGED = OrderManager.class.getName() + ".DOWNLOAD_STATUS_CHANGED";
    String ACTION_UPDATE_FAILED = OrderManager.class.getName() + ".UPDATE_FAILED";
    /**
     * In OrderManagerImpl, ACTION_UPDATE_FAILED intents carry the Throwable under EXTRA_THROWABLE
     * and a boolean under EXTRA_BY_USER.
     */
    String EXTRA_THROWABLE = OrderManager.class.getName() + ".THROWABLE";
    String EXTRA_BY_USER = OrderManager.class.getName() + ".BY_USER";

    List<Order> getOrderList();

    void updateOrders(boolean byUser);

    void forceUpdate(boolean byUser);

    boolean isUpdating();

    boolean isRetryingDownloads();

    void continueTicketDownloads();

    TicketDownloadStatus getTicketDownloadStatus(Order order, OrderItem orderItem);

    void notifyOrderFinished(TempOrderRequest order);

    enum TicketDownloadStatus {
        MISSING,
        WAITING,
        DEACTIVATED,
        LOADING,
        FAILED,
        READY;

        /**
         * Only WAITING and LOADING count as loading; FAILED, MISSING, DEACTIVATED and READY do
         * not.
         */
        public boolean isLoading() {
            return this == WAITING || this == LOADING;
        }
    }
}
