package de.rendavia.core.order;

import android.os.AsyncTask;

import com.google.gson.JsonParseException;

import de.rendavia.common.CollectionUtils;
import de.rendavia.common.SafeUtils;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.data.Resource;
import de.rendavia.core.model.order.Order;
import de.rendavia.core.model.order.OrdersResponse;
import de.rendavia.core.smt.SmtManager;
import de.rendavia.core.sso.LoginManager;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;

import retrofit2.Response;

/**
 * Runs once per instance, like any AsyncTask. Configure it with the with* methods before
 * execute(). Work runs in this order: save extra orders, load from cache, fetch from the server.
 */
public class OrderUpdateTask extends AsyncTask<Void, Object, OrdersResponse> {

    private final Callback mCallback;
    private final OrderApi mOrderApi;
    private final OrderPeer mOrderPeer;
    private final LoginManager mLoginManager;
    private final SmtManager mSmtManager;

    private boolean mDoUpdate;
    private boolean mForceUpdate;
    private String mCacheSerial;
    private List<Order> mAdditionalOrders;
    private Throwable mThrowable;
    private boolean mLoadOrders;
    private boolean mOnlyActiveOrders;

    @Inject
    OrderUpdateTask(final Callback callback,
                    final OrderApi orderApi,
                    final OrderPeer orderPeer,
                    final LoginManager loginManager,
                    final SmtManager smtManager) {
        mCallback = callback;
        mOrderPeer = orderPeer;
        mOrderApi = orderApi;
        mLoginManager = loginManager;
        mSmtManager = smtManager;
    }

    OrderUpdateTask withCacheSerial(final String serial) {
        mCacheSerial = serial;
        return this;
    }

    /**
     * Forcing drops every cache serial, so the server is asked for the full data set instead of
     * answering 304.
     */
    OrderUpdateTask withUpdate(boolean forceUpdateAll) {
        mDoUpdate = true;
        mForceUpdate = forceUpdateAll;
        return this;
    }

    OrderUpdateTask withSaveAdditionalOrders(final List<Order> orders) {
        mAdditionalOrders = orders;
        return this;
    }

    OrderUpdateTask withLoadOrders() {
        mLoadOrders = true;
        return this;
    }

    OrderUpdateTask onlyActiveOrders(boolean onlyActiveOrders) {
        this.mOnlyActiveOrders = onlyActiveOrders;
        return this;
    }

    @Override
    protected OrdersResponse doInBackground(final Void... params) {

        // if we want to perform a force update, we do not send the cacheSerial to the
        // server. Otherwise we always get a 304 until something changes including the
        // cacheserial.
        String cacheSerial = null;

        if (!mForceUpdate) {
            cacheSerial = mCacheSerial;
        }

        // store additional orders if any
        if (mAdditionalOrders != null) {
            // This write comes before the cache load and the server request, and runs even when
            // nothing else is requested.
            mOrderPeer.saveAdditionalOrders(mAdditionalOrders, mOnlyActiveOrders);
        }

        OrdersResponse ordersResponse = null;
        // if requested, load orders from cache
        if (mLoadOrders) {
            ordersResponse = mOrderPeer.loadOrdersResponse(mOnlyActiveOrders);
            if (!mForceUpdate) {
                // When orders come from the cache, their stored serial replaces any serial given
                // through withCacheSerial.
                cacheSerial = ordersResponse.getCacheSerial();
            }
        }

        // check if we need to update data from server
        if (!mDoUpdate) {
            // Without withUpdate, the result is only the cached orders, or null when
            // withLoadOrders was not set.
            return ordersResponse;
        }

        // check if we have a loginId available
        final String loginId = mLoginManager.getUid();
        if (loginId == null) {
            // With no logged-in user, no request is sent and no failure is recorded, so the
            // callback reports success with the cached data.
            return ordersResponse;
        }

        // get device id
        final Resource<String> resourceDeviceId = mSmtManager.blockingGetDeviceId();
        if (resourceDeviceId.isError()) {
            setFailure(resourceDeviceId.getThrowable());
            // A missing device id counts as a failure, but the cached orders are still handed
            // back.
            return ordersResponse;
        }

        try {
            final String deviceId = resourceDeviceId.getValue();
            // execute() blocks, which is allowed only because this runs on the background thread.
            final Response<OrdersResponse> response = mOrderApi.getOrders(loginId, cacheSerial, deviceId, mOnlyActiveOrders).execute();

            // if we have a cache serial, we expect a 304
            // if we don't have a cache serial, we expect a 200
            if (cacheSerial != null && response.code() == 304) {
                return ordersResponse;
            }

            // anything but success is a failure
            if (response.isSuccessful()) {
                OrdersResponse body = response.body();
                if (body != null) {
                    //Filter out revoked tickets, these shall not be published
                    OrdersResponse filteredBody = OrdersResponse.builder()
                            .cacheSerial(body.getCacheSerial())
                            .orders(filterInvalidElements(body.getOrders()))
                            .build();

                    // write orders into peer
                    mOrderPeer.saveOrdersResponse(filteredBody, mOnlyActiveOrders);
                    // This runs only after fresh orders have been saved. It never runs after a 304
                    // or an error.
                    mOrderPeer.deleteOrphanedTickets();

                    // return fresh orders data when this was a success
                    return filteredBody;
                }
            }
            // This is reached for a non-2xx code, a 2xx with a null body, or a 304 when no serial
            // was sent.
            setFailure(new ResponseException(response));
        } catch (IOException | JsonParseException e) {
            // Only I/O and JSON parse errors are caught. Any other runtime exception escapes
            // doInBackground.
            setFailure(e);
        }

        return ordersResponse;
    }

    private List<Order> filterInvalidElements(List<Order> orders) {

        // Failed orders are dropped entirely. Other orders keep only their non-revoked items and
        // stay in the list even when every item is revoked.
        return CollectionUtils.mapNotNull(orders, order -> {

            // Do not publish failed orders
            if (order.isFailed()) {
                return null;
            }

            // Filter revoked tickets (or any other cause for revocation)
            return order.toBuilderWithoutItems()
                    .orderItems(CollectionUtils.filter(SafeUtils.safe(order.getOrderItems()),
                            orderItem -> !orderItem.isRevoked()
                    )).build();
        });
    }

    @Override
    protected void onPostExecute(final OrdersResponse responseData) {
        // A cancelled task notifies neither callback method.
        if (isCancelled()) {
            return;
        }

        // A failure still passes the cached orders, which may be null.
        if (mThrowable != null) {
            mCallback.onOrderUpdateFailed(mThrowable, responseData);
        } else {
            mCallback.onOrderUpdateFinished(responseData);
        }
    }

    private void setFailure(Throwable t) {
        mThrowable = t;
    }

    interface Callback {

        void onOrderUpdateFinished(final OrdersResponse responseData);

        void onOrderUpdateFailed(final Throwable t, final OrdersResponse responseData);
    }

    public interface Factory {

        OrderUpdateTask create(final Callback callback);
    }
}
