/*
 * Checks whether a pending temporary order repeats an order item that is still valid, by
 * refreshing the order list and comparing once the refresh ends. startVerifyTempOrder stores the
 * request in mTempOrder, which doubles as the running flag, and asks the order manager to update.
 * While the interactor is resumed, mReceiver listens for status-changed and update-failed
 * broadcasts. A finished update triggers verifyOrders, which reports a duplicate or a verified
 * order, and a failure reports onVerificationFailure. Both outcomes clear mTempOrder, so later
 * broadcasts are ignored until the next start.
 */
package de.rendavia.ui.share.orderprocess;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.common.ObjectUtils;
import de.rendavia.common.SafeUtils;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.model.order.Order;
import de.rendavia.core.model.order.OrderItem;
import de.rendavia.core.model.orderprocess.temporder.OrderPoint;
import de.rendavia.core.model.orderprocess.temporder.TempOrderItem;
import de.rendavia.core.model.orderprocess.temporder.TempOrderRequest;
import de.rendavia.core.order.OrderManager;
import de.rendavia.ui.share.base.BaseInteractor;

import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

class DuplicateOrderVerifier extends BaseInteractor<DuplicateOrderVerifier.Listener> {

    private final OrderManager mOrderManager;

    private final TimeSource mTimeSource;

    private final LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Non-null only between startVerifyTempOrder and the first verification result or failure;
     * isRunning reads it.
     */
    private TempOrderRequest mTempOrder;

    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts arriving while not resumed are dropped, but mTempOrder stays set, so a
            // status broadcast after resuming can still complete the check.
            if (!isResumed()) {
                return;
            }

            if (OrderManager.ACTION_STATUS_CHANGED.equals(intent.getAction())) {
                // Verification runs only on a status change reported once the manager has stopped
                // updating, and only while a request is pending.
                if (!mOrderManager.isUpdating() && isRunning()) {
                    verifyOrders();
                }
            } else if (OrderManager.ACTION_UPDATE_FAILED.equals(intent.getAction()) && isRunning()) {
                Throwable throwable = (Throwable) intent.getSerializableExtra(OrderManager.EXTRA_THROWABLE);
                // Substitutes a plain RuntimeException so the listener always receives a non-null
                // throwable.
                if (throwable == null) {
                    throwable = new RuntimeException();
                }

                mTempOrder = null;
                callFailure(throwable);
            }
        }
    };

    interface Listener {
        void onDuplicateOrder();
        void onOrderVerified();
        void onVerificationFailure(Throwable throwable);
    }

    @Inject
    DuplicateOrderVerifier(@Named("only_active_orders") OrderManager orderManager, TimeSource timeSource, LocalBroadcastManager localBroadcastManager) {
        mOrderManager = orderManager;
        mTimeSource = timeSource;
        mLocalBroadcastManager = localBroadcastManager;
    }

    @Override
    protected void onResumedChanged(boolean resumed) {
        if (resumed) {
            IntentFilter filter = new IntentFilter(OrderManager.ACTION_STATUS_CHANGED);
            filter.addAction(OrderManager.ACTION_UPDATE_FAILED);

            // Registration is paired with the resumed flag: each pause unregisters the receiver
            // that the previous resume registered.
            mLocalBroadcastManager.registerReceiver(mReceiver, filter);
        } else {
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
        }
    }

    private void verifyOrders() {
        List<Order> orderList = mOrderManager.getOrderList();
        if (hasDuplicateOrder(mTempOrder, orderList)) {
            getListener().onDuplicateOrder();
        } else {
            getListener().onOrderVerified();
        }
        // Cleared after notifying, which makes isRunning false so the receiver ignores further
        // status broadcasts.
        mTempOrder = null;
    }

    private boolean hasDuplicateOrder(TempOrderRequest tempOrderRequest, List<Order> orderList) {
        long now = mTimeSource.getEpochMillis();
        for (Order order : orderList) {
            for (OrderItem orderItem : SafeUtils.safe(order.getOrderItems())) {
                Date validityStopDateTime = orderItem.getValidityStopDateTime();
                // A missing stop date becomes 0, which is not after now, so such items count as
                // expired. For example, with now at 1000, an item stopping at 1500 is compared and
                // one stopping at 900 is skipped.
                long endTime = validityStopDateTime == null ? 0 : validityStopDateTime.getTime();
                if (endTime > now) {
                    TempOrderItem activeOrderItem = orderItem.toTempOrderItem();
                    for (TempOrderItem tempOrderItem : tempOrderRequest.getOrderItems()) {
                        if (isDuplicateOrderItem(tempOrderItem, activeOrderItem)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    private boolean isDuplicateOrderItem(TempOrderItem tempOrderItem, TempOrderItem activeOrderItem) {
        // An item counts as a duplicate only when the serial number, the start point id and the
        // stop point id all agree.
        if (!ObjectUtils.equal(tempOrderItem.getArticleSerialNumber(), activeOrderItem.getArticleSerialNumber())) {
            return false;
        }
        if (!arePointsEqual(tempOrderItem.getValidityStartPoint(), activeOrderItem.getValidityStartPoint())) {
            return false;
        }
        if (!arePointsEqual(tempOrderItem.getValidityStopPoint(), activeOrderItem.getValidityStopPoint())) {
            return false;
        }
        return true;
    }

    private boolean arePointsEqual(OrderPoint tempOrderItem, OrderPoint activeOrderItem) {
        // A missing point and a point with a null id both become null here, so the two compare as
        // equal.
        String point1 = tempOrderItem == null ? null : tempOrderItem.getPointId();
        String point2 = activeOrderItem == null ? null : activeOrderItem.getPointId();
        return ObjectUtils.equal(point1, point2);
    }

    private boolean isRunning() {
        return mTempOrder != null;
    }

    private void callFailure(Throwable throwable) {
        getListener().onVerificationFailure(throwable);
    }

    void startVerifyTempOrder(TempOrderRequest orderRequest) {
        // Set before updateOrders, so a status broadcast sent in response already sees the
        // verification as running.
        mTempOrder = orderRequest;
        mOrderManager.updateOrders(false);
    }
}
