/*
 * Keeps the current user's orders in memory and refreshes them through OrderUpdateTask instances,
 * reporting every change as a local broadcast. All refreshes go through runTask, which cancels any
 * running task and any pending retry before starting the new one. The task reports back through
 * onOrderUpdateFinished or onOrderUpdateFailed, which store the returned data and ask the
 * TicketDownloader to check its downloads. When downloads end with failed tickets or unfinished
 * orders, a list update is retried after 2 seconds, up to five times. Changes to the login uid
 * clear the state on logout and start a fresh update on login.
 */
package de.rendavia.core.order;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.common.CollectionUtils;
import de.rendavia.common.ObjectUtils;
import de.rendavia.common.SafeUtils;
import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.model.order.Order;
import de.rendavia.core.model.order.OrderItem;
import de.rendavia.core.model.order.OrdersResponse;
import de.rendavia.core.model.orderprocess.temporder.TempOrderItem;
import de.rendavia.core.model.orderprocess.temporder.TempOrderRequest;
import de.rendavia.core.sso.LoginManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class OrderManagerImpl implements ApplicationFocusListener, OrderManager, OrderUpdateTask.Callback, TicketDownloader.Listener {

    private static final String TAG = OrderManagerImpl.class.getSimpleName();
    /**
     * Caps the automatic retries. forceUpdate, notifyOrderFinished and a new login reset the
     * counter to 0, and only mRetryListUpdateRunnable increments it.
     */
    private static final int ORDER_ERROR_LIST_UPDATE_RETRIES = 5;

    private final LocalBroadcastManager mLocalBroadcastManager;
    private final OrderUpdateTask.Factory mUpdateTaskFactory;
    private final LoginManager mLoginManager;
    private final TicketDownloader mTicketDownloader;
    private final OrderPeer mOrderPeer;
    private final Handler mHandler;

    private int mListUpdateRetries = 0;
    private OrdersResponse mOrderData;
    private OrderUpdateTask mUpdateTask;
    private String mCustomerUid;
    private boolean mUpdateStartedByUser;
    private boolean mIsRetryingDownloads;
    /**
     * Posted by onDownloadsFinished with a 2000 ms delay. It is removed by runTask, by
     * onDownloadsFinished itself and on logout, so at most one retry is pending at a time.
     */
    private final Runnable mRetryListUpdateRunnable = () -> {
        mListUpdateRetries += 1;
        runTask(createTask().withUpdate(false), false);
    };

    /**
     * Sent with every task and to deleteOrders on logout. Changing it does not restart a running
     * task; it takes effect with the next runTask.
     */
    private boolean hasOnlyActiveTickets;

    @Inject
    OrderManagerImpl(final OrderUpdateTask.Factory updateTaskFactory,
                     final LocalBroadcastManager localBroadcastManager,
                     final LoginManager loginManager,
                     final OrderPeer orderPeer,
                     final TicketDownloader ticketDownloader,
                     @Named("main") Handler handler) {
        mUpdateTaskFactory = updateTaskFactory;
        mLocalBroadcastManager = localBroadcastManager;
        mLoginManager = loginManager;
        mOrderPeer = orderPeer;
        mTicketDownloader = ticketDownloader;
        mHandler = handler;

        // The listener is registered before the first task starts, so download events triggered by
        // that task reach this instance.
        mTicketDownloader.addListener(this);

        // When already logged in, loading starts at once. runTask stores the uid in mCustomerUid,
        // so when the observer below delivers the same uid, checkLoginState finds no change and
        // does not start a second update.
        if (mLoginManager.isLoggedIn()) {
            runTask(createTask().withLoadOrders(), false);
        }

        mLoginManager.loginUid().observeForever(this::checkLoginState);
    }

    public void setHasOnlyActiveTickets(boolean hasOnlyActiveTickets) {
        this.hasOnlyActiveTickets = hasOnlyActiveTickets;
    }

    @Override
    public void forceUpdate(boolean byUser) {
        // Resetting the counter and the retrying flag gives an explicit refresh a fresh five
        // retries. It passes true to withUpdate, where updateOrders and the focus handler pass
        // false.
        if (mLoginManager.isLoggedIn()) {
            mListUpdateRetries = 0;
            mIsRetryingDownloads = false;
            runTask(createTask().withUpdate(true), byUser);
        }
    }

    @Override
    public void updateOrders(boolean byUser) {
        if (mLoginManager.isLoggedIn()) {
            runTask(createTask().withUpdate(false), byUser);
        }
    }

    @Override
    public void continueTicketDownloads() {
        mTicketDownloader.checkContinueDownloads();
    }

    @Override
    public void onApplicationFocus() {
        if (mLoginManager.isLoggedIn()) {
            runTask(createTask().withUpdate(false), false);
        }
    }

    @Override
    public void onOrderUpdateFinished(OrdersResponse orderData) {
        // Clearing the task first makes isUpdating return false by the time the STATUS_CHANGED
        // broadcast below is received.
        mUpdateTask = null;
        // A null result keeps the previous list and sends no LIST_CHANGED; only STATUS_CHANGED
        // goes out.
        if (orderData != null) {
            mOrderData = orderData;
            mTicketDownloader.checkDownloads();
            mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_LIST_CHANGED));
        }
        mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_STATUS_CHANGED));
        // Reset so that a later failure is not reported as started by the user.
        mUpdateStartedByUser = false;
    }

    @Override
    public void onOrderUpdateFailed(Throwable t, OrdersResponse orderData) {
        mUpdateTask = null;

        // A failed update may still deliver data, which is stored and announced the same way as on
        // success.
        if (orderData != null) {
            mOrderData = orderData;
            mTicketDownloader.checkDownloads();
            mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_LIST_CHANGED));
        }

        Intent intent = new Intent(ACTION_UPDATE_FAILED);
        intent.putExtra(EXTRA_THROWABLE, t);
        // True if any run merged into this one since the last result was started by the user,
        // because runTask accumulates the flag with |=.
        intent.putExtra(EXTRA_BY_USER, mUpdateStartedByUser);
        mLocalBroadcastManager.sendBroadcast(intent);
        mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_STATUS_CHANGED));
        mUpdateStartedByUser = false;
    }

    @Override
    public List<Order> getOrderList() {
        if (mOrderData == null) {
            return Collections.emptyList();
        }
        return SafeUtils.safe(mOrderData.getOrders());
    }

    @Override
    public boolean isUpdating() {
        return mUpdateTask != null;
    }

    @Override
    public boolean isRetryingDownloads() {
        return mIsRetryingDownloads;
    }

    @Override
    public void notifyOrderFinished(TempOrderRequest tempOrder) {
        // Builds a local Order from the temp items. Their ids are null, so getTicketDownloadStatus
        // reports MISSING for them until the server list replaces this order.
        Order.OrderBuilder newOrder = Order.builder();
        for (TempOrderItem tempOrderItem : tempOrder.getOrderItems()) {
            newOrder.orderItem(tempOrderItemToOrderItem(tempOrderItem));
        }
        Order order = newOrder.build();
        mListUpdateRetries = 0;
        mIsRetryingDownloads = false;

        // The task starts before the local append below, so the cache serial it receives comes
        // from the list as it was before this order.
        runTask(createTask().withUpdate(true)
                .withSaveAdditionalOrders(Collections.singletonList(order)), false);

        if (mOrderData != null) {
            // The list is copied before adding because it may be the immutable singletonList from
            // the else branch. For example, the first call creates a one-element singleton, and
            // the second call copies it into an ArrayList and adds to it, giving two orders.
            List<Order> orders = new ArrayList<>(SafeUtils.safe(mOrderData.getOrders()));
            orders.add(order);
            mOrderData.setOrders(orders);
        } else {
            // A list built only locally has a null cache serial.
            mOrderData = new OrdersResponse(Collections.singletonList(order), null);
        }
    }

    @Override
    public TicketDownloadStatus getTicketDownloadStatus(Order order, OrderItem orderItem) {
        TicketDownloadStatus status;
        // A ticket invalid for this device is shown as DEACTIVATED even when its id is missing.
        if (orderItem.isTicketInvalidForDevice()) {
            status = TicketDownloadStatus.DEACTIVATED;
        } else if (orderItem.getId() == null) {
            status = TicketDownloadStatus.MISSING;
        } else {
            // The status comes from the downloader unless a retry is under way. For example, while
            // retrying, a completed and not failed order whose ticket is FAILED shows LOADING,
            // while the same ticket READY stays READY.
            TicketDownloadStatus ticketStatus = mTicketDownloader.getTicketStatus(orderItem.getId());
            // while retrying, failed or still pending tickets of orders that have not failed are shown as loading
            status = mIsRetryingDownloads && !order.isFailed()
                    && (ticketStatus == TicketDownloadStatus.FAILED || !order.isCompleted())
                    ? TicketDownloadStatus.LOADING : ticketStatus;
        }
        return status;
    }

    @Override
    public void onTicketDownloadFailed(OrderTicketKey orderTicketKey, Throwable t) {
        Log.e(TAG, "onTicketDownloadFailed(" + orderTicketKey + ")", t);
        mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_DOWNLOAD_STATUS_CHANGED));

        // Only marks the retry state while the cap is not reached; the retry itself is scheduled
        // in onDownloadsFinished.
        if (mListUpdateRetries < ORDER_ERROR_LIST_UPDATE_RETRIES) {
            mIsRetryingDownloads = true;
        }
    }

    @Override
    public void onTicketDownloadFinished(OrderTicketKey orderTicketKey) {
        mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_DOWNLOAD_STATUS_CHANGED));
    }

    @Override
    public void onTicketDownloadsCriticalFailure(Throwable t) {
        Log.e(TAG, "onTicketDownloadsCriticalFailure", t);
        mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_DOWNLOAD_STATUS_CHANGED));
    }

    @Override
    public void onDownloadsStarted() {
        mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_DOWNLOAD_STATUS_CHANGED));
    }

    @Override
    public void onDownloadsFinished() {
        // Removing the pending retry first prevents two retries being queued when downloads finish
        // more than once.
        mHandler.removeCallbacks(mRetryListUpdateRunnable);
        // For example, after five retries the counter is 5, so 5 < 5 fails; the flag is cleared
        // and no further retry is posted.
        if (shouldRetryUpdate() && mListUpdateRetries < ORDER_ERROR_LIST_UPDATE_RETRIES) {
            mIsRetryingDownloads = true;
            mHandler.postDelayed(mRetryListUpdateRunnable, 2000L);
        } else {
            mIsRetryingDownloads = false;
        }
        mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_DOWNLOAD_STATUS_CHANGED));
    }

    /**
     * True if the downloader reports failed tickets, or if any stored order is neither completed
     * nor failed.
     */
    private boolean shouldRetryUpdate() {
        return mTicketDownloader.hasFailedTickets()
                || (mOrderData != null && CollectionUtils.contains(SafeUtils.safe(mOrderData.getOrders()),
                (order) -> !order.isCompleted() && !order.isFailed()));
    }

    /**
     * Copies only the listed price, tax, quantity and passenger fields. The id is set to null
     * because the server has not assigned one yet.
     */
    private OrderItem tempOrderItemToOrderItem(TempOrderItem tempOrderItem) {
        return OrderItem.builder()
                .articleSerialNumber(tempOrderItem.getArticleSerialNumber())
                .taxRate(tempOrderItem.getTaxRate())
                .quantity(tempOrderItem.getQuantity())
                .passengerIsCustomer(tempOrderItem.isPassengerIsCustomer())
                .id(null)
                .priceWithTax(tempOrderItem.getPriceWithTax())
                .build();
    }

    private OrderUpdateTask createTask() {
        return mUpdateTaskFactory.create(this);
    }

    /**
     * For a change from uid A to B, the state for A is cleared, stored orders are deleted, the
     * running task is cancelled and both broadcasts are sent, then an update for B starts. A
     * change from null to A only starts the update, and a change from A to null only clears.
     */
    private void checkLoginState(final String newUid) {
        if (!ObjectUtils.equal(newUid, mCustomerUid)) {
            if (mCustomerUid != null) {
                mIsRetryingDownloads = false;
                mHandler.removeCallbacks(mRetryListUpdateRunnable);
                mOrderData = null;
                // runTask sets this field again from the LoginManager when the update for the new
                // uid starts.
                mCustomerUid = null;
                mOrderPeer.deleteOrders(hasOnlyActiveTickets);
                if (mUpdateTask != null) {
                    mUpdateTask.cancel(true);
                    mUpdateTask = null;
                }
                mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_LIST_CHANGED));
                mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_STATUS_CHANGED));
            }

            if (newUid != null) {
                mListUpdateRetries = 0;
                runTask(createTask().withUpdate(true), false);
            }
        }
    }

    /**
     * The single way to start an update. It cancels the running task, so only one OrderUpdateTask
     * is active and only its callbacks reach this instance as the current task.
     */
    private void runTask(final OrderUpdateTask task, final boolean byUser) {
        if (mUpdateTask != null) {
            mUpdateTask.cancel(true);
            mUpdateTask = null;
        }
        // A new run replaces any pending retry, so the retry cannot start a second task right
        // after this one.
        mHandler.removeCallbacks(mRetryListUpdateRunnable);

        // Using |= keeps the flag true when a user-started task is superseded by an automatic one,
        // so a failure is still reported as started by the user.
        mUpdateStartedByUser |= byUser;
        mCustomerUid = mLoginManager.getUid();
        // With data in memory, only the cache serial is sent; otherwise the task is asked to load
        // the orders in full.
        if (mOrderData != null) {
            task.withCacheSerial(mOrderData.getCacheSerial());
        } else {
            task.withLoadOrders();
        }
        task.onlyActiveOrders(hasOnlyActiveTickets);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        mUpdateTask = task;
        mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_STATUS_CHANGED));
    }

}
