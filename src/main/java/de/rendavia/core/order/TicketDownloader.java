/*
 * Keeps the logged-in customer's order tickets on the device in step with the server.
 * checkDownloads loads the lists of available and pending ticket keys from OrderPeer on a
 * background task. When that task completes, it starts up to MAX_PARALLEL Retrofit requests for
 * pending keys, and a SaveTicketTask verifies and stores each successful body before listeners
 * hear of it. mTicketLoadStates holds one TicketLoadState per started key, with its status and the
 * call or task to cancel. The request and save counters decide when a run is reported finished,
 * and a login broadcast for another or absent user cancels everything.
 */
package de.rendavia.core.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import androidx.core.util.Pair;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import de.rendavia.common.CollectionUtils;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.exception.CanceledException;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.order.TicketContainer;
import de.rendavia.core.model.ticket.VdvTicketContent;
import de.rendavia.core.smt.SmtManager;
import de.rendavia.core.sso.LoginManager;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import de.rendavia.core.di.scope.ApplicationScope;

@ApplicationScope
class TicketDownloader {

    /**
     * Limits how many Retrofit ticket requests run at once; saves that follow a request do not
     * count toward it, because the request counter drops before saving starts.
     */
    private static final int MAX_PARALLEL = 5;

    private final OrderPeer mOrderPeer;
    private final OrderApi mOrderApi;
    private final LoginManager mLoginManager;
    private final Gson mGson;
    private final TimeSource mTimeSource;
    private final SmtManager mSmtManager;

    private final Set<Listener> mListeners = new HashSet<>();

    /**
     * Keys the last key query reported as available; getTicketStatus reports these as READY
     * without looking at load states.
     */
    private List<OrderTicketKey> mAvailableTicketKeys = Collections.emptyList();
    /**
     * Keys still to download from the last key query; startTicketDownloads walks this list in
     * order.
     */
    private List<OrderTicketKey> mPendingTicketKeys = Collections.emptyList();

    /**
     * One entry per key started in this run; any entry, whatever its status, stops
     * startTicketDownloads from starting that key again until the states are cleared.
     */
    private HashMap<OrderTicketKey, TicketLoadState> mTicketLoadStates = new HashMap<>();

    /**
     * Set only in startDownload and cleared on cancel, so while it is null any login broadcast
     * cancels the downloads.
     */
    private String mCurrentCustomerUid;

    /**
     * Set from checkDownloads until its onPostExecute or a cancel; while set, isActive is true and
     * unknown keys report WAITING.
     */
    private GetPendingTicketKeysTask mGetPendingTicketKeysTask;
    private int mNumRunningTicketRequests;
    private int mNumActiveSaveTasks;
    /**
     * Fetched once from SmtManager and reused for every later request.
     */
    private String mDeviceId;

    /**
     * Registered in the constructor for LoginManager.ACTION_STATE; the action check ignores any
     * other intent.
     */
    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (LoginManager.ACTION_STATE.equals(intent.getAction())) {
                checkLoginState();
            }
        }
    };

    @Inject
    TicketDownloader(
            final OrderPeer peer,
            final OrderApi orderApi,
            final LoginManager loginManager,
            final LocalBroadcastManager localBroadcastManager,
            final Gson gson,
            final TimeSource timeSource,
            final SmtManager smtManager) {
        mOrderPeer = peer;
        mOrderApi = orderApi;
        mLoginManager = loginManager;
        mGson = gson;
        mTimeSource = timeSource;
        mSmtManager = smtManager;

        localBroadcastManager.registerReceiver(mReceiver, new IntentFilter(LoginManager.ACTION_STATE));
    }

    void addListener(final Listener listener) {
        mListeners.add(listener);
    }

    /**
     * True while the key query, any ticket request or any save is outstanding;
     * checkDownloadsFinished relies on it to detect the end of a run.
     */
    boolean isActive() {
        return mGetPendingTicketKeysTask != null
                || mNumRunningTicketRequests != 0
                || mNumActiveSaveTasks != 0;
    }

    /**
     * Only keys started since the states were last cleared are considered.
     */
    boolean hasFailedTickets() {
        return CollectionUtils.contains(mTicketLoadStates.values(),
                state -> state.mStatus == TicketLoadState.Status.FAILED);
    }

    /**
     * Example: a key absent from both lists reads WAITING while a key query runs, since the query
     * may add it, and MISSING once none runs. A pending key with no state has not been started
     * yet, for instance because MAX_PARALLEL requests were busy, and also reads WAITING.
     */
    OrderManager.TicketDownloadStatus getTicketStatus(final long orderItemId) {

        final OrderTicketKey ticketKey = OrderTicketKey.forOrderItemId(orderItemId);

        if (mAvailableTicketKeys.contains(ticketKey)) {
            return OrderManager.TicketDownloadStatus.READY;
        } else if (!mPendingTicketKeys.contains(ticketKey)) {
            if (mGetPendingTicketKeysTask != null) {
                return OrderManager.TicketDownloadStatus.WAITING;
            } else {
                return OrderManager.TicketDownloadStatus.MISSING;
            }
        } else {
            final TicketLoadState ticketLoadState = mTicketLoadStates.get(ticketKey);

            if (ticketLoadState == null) {
                return OrderManager.TicketDownloadStatus.WAITING;
            }

            switch (ticketLoadState.mStatus) {
                case RUNNING:
                    return OrderManager.TicketDownloadStatus.LOADING;
                case FAILED:
                    return OrderManager.TicketDownloadStatus.FAILED;
                case DONE:
                    return OrderManager.TicketDownloadStatus.READY;
                default:
                    return OrderManager.TicketDownloadStatus.MISSING;
            }
        }
    }

    /**
     * A run with requests in flight is not restarted; saves still running do not block a new run.
     */
    void checkContinueDownloads() {
        if (mNumRunningTicketRequests == 0) {
            checkDownloads();
        }
    }

    /**
     * An earlier key query is cancelled and replaced, so only the newest task's result reaches
     * onPostExecute.
     */
    void checkDownloads() {
        if (mGetPendingTicketKeysTask != null) {
            mGetPendingTicketKeysTask.cancel(true);
        }
        final GetPendingTicketKeysTask task = new GetPendingTicketKeysTask();
        mGetPendingTicketKeysTask = task;
        // On the first run no device id exists yet, so the task starts from the callback, and only
        // if no later checkDownloads or cancel has cancelled it meanwhile.
        if (mDeviceId == null) {
            mSmtManager.getDeviceId(new SmtManager.DeviceIdCallback() {
                @Override
                public void onDeviceId(final String deviceId) {
                    mDeviceId = deviceId;
                    if (!task.isCancelled()) {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }

                @Override
                public void onError(final Throwable throwable) {
                    // Without a device id no request can be built, so the run is cancelled and
                    // listeners get a critical failure.
                    handleCriticalFailure(throwable);
                }
            });
        } else {
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        // Listeners hear of the start at once, before the key query has run or the device id has
        // arrived.
        for (final Listener listener : mListeners) {
            listener.onDownloadsStarted();
        }
    }

    /**
     * Example: with 3 requests running and 4 unstarted pending keys, the first 2 are started and
     * the loop stops at 5.
     */
    private void startTicketDownloads() {
        if (mNumRunningTicketRequests >= MAX_PARALLEL) {
            return;
        }

        for (final OrderTicketKey ticketKey : mPendingTicketKeys) {
            final TicketLoadState loadState = mTicketLoadStates.get(ticketKey);
            if (loadState != null) {
                continue;
            }

            startDownload(ticketKey);

            if (mNumRunningTicketRequests >= MAX_PARALLEL) {
                break;
            }
        }
    }

    private void startDownload(final OrderTicketKey ticketKey) {
        // With no logged-in user the key gets no state and no request, and the counter stays
        // unchanged, so a later pass will try it again.
        final String customerUid = mLoginManager.getUid();
        if (customerUid == null) {
            // ignore
            return;
        }

        mCurrentCustomerUid = customerUid;

        final Call<TicketContainer> ticketCall = mOrderApi.getTicketByOrderItemId(
                customerUid,
                ticketKey.getOrderItemId(),
                mDeviceId,
                ticketKey.getOrigin());

        // The state is stored before enqueue so the key counts as started and cancelDownloads can
        // reach the call.
        final TicketLoadState state = new TicketLoadState(ticketKey);
        state.mCall = ticketCall;

        mTicketLoadStates.put(ticketKey, state);
        mNumRunningTicketRequests++;

        ticketCall.enqueue(new Callback<TicketContainer>() {
            @Override
            public void onResponse(
                    final Call<TicketContainer> call,
                    final Response<TicketContainer> response) {

                // The call has ended, so a later cancel must not touch it.
                state.mCall = null;

                if (response.isSuccessful()) {
                    final TicketContainer container = response.body();
                    if (container != null) {
                        // The request slot is freed first, which may start further downloads, and
                        // the ticket then moves on to saving; listeners hear of it only when the
                        // save ends.
                        handleTicketDownloadEnded();
                        saveTicket(state, container);
                        return;
                    }
                }

                // A non-2xx response or an empty body counts as a failure, reported as a
                // ResponseException.
                state.failed();
                handleTicketDownloadEnded();
                notifyTicketDownloadFailed(ticketKey, new ResponseException(response));
                checkDownloadsFinished();
            }

            @Override
            public void onFailure(
                    final Call<TicketContainer> call,
                    final Throwable t) {

                // Cancelled calls come from cancelDownloads, which has already reset the counter
                // and dropped the state, so nothing is counted or reported.
                if (call.isCanceled()) {
                    // ignore
                    return;
                }

                state.mCall = null;
                state.failed();
                handleTicketDownloadEnded();
                notifyTicketDownloadFailed(ticketKey, t);
                checkDownloadsFinished();
            }
        });
    }

    /**
     * Each ended request frees one slot, which is refilled at once from the pending list.
     */
    private void handleTicketDownloadEnded() {
        mNumRunningTicketRequests--;
        startTicketDownloads();
    }

    private void handleCriticalFailure(final Throwable throwable) {
        cancelDownloads();

        for (final Listener listener : mListeners) {
            listener.onTicketDownloadsCriticalFailure(throwable);
        }
    }

    /**
     * The end of a run is reported only when no key query, request or save remains.
     */
    private void checkDownloadsFinished() {
        if (!isActive()) {
            for (final Listener listener : mListeners) {
                listener.onDownloadsFinished();
            }
        }
    }

    private void saveTicket(
            final TicketLoadState ticketLoadState,
            final TicketContainer container) {
        // Counted before the task starts, so isActive stays true between the freed request slot
        // and the save.
        mNumActiveSaveTasks++;
        final SaveTicketTask task = new SaveTicketTask(ticketLoadState, container);
        // Kept on the state so TicketLoadState.cancel can stop a running save.
        ticketLoadState.mTask = task;
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void notifyTicketDownloadFailed(OrderTicketKey ticketKey, Throwable throwable) {
        for (final Listener listener : mListeners) {
            listener.onTicketDownloadFailed(ticketKey, throwable);
        }
    }

    /**
     * Cancels when the user has logged out, or when a different user is logged in than the one the
     * downloads were started for.
     */
    private void checkLoginState() {
        final String uid = mLoginManager.getUid();
        if (uid == null || !uid.equals(mCurrentCustomerUid)) {
            cancelDownloads();
        }
    }

    /**
     * Cancels the key query and every started request and save, drops all load states and the
     * pending list, and zeroes the request counter. The save counter is left alone, because each
     * cancelled save task decrements it when it ends.
     */
    private void cancelDownloads() {
        if (mGetPendingTicketKeysTask != null) {
            mGetPendingTicketKeysTask.cancel(true);
            mGetPendingTicketKeysTask = null;
        }

        for (final TicketLoadState loadState : mTicketLoadStates.values()) {
            loadState.cancel();
        }

        mPendingTicketKeys.clear();
        mTicketLoadStates.clear();
        mCurrentCustomerUid = null;

        mNumRunningTicketRequests = 0;
    }

    /**
     * Each callback is sent to every registered listener, in no fixed order, since the listeners
     * are held in a HashSet.
     */
    interface Listener {
        void onDownloadsStarted();

        void onDownloadsFinished();

        void onTicketDownloadFinished(OrderTicketKey key);

        void onTicketDownloadFailed(OrderTicketKey key, Throwable throwable);

        void onTicketDownloadsCriticalFailure(Throwable throwable);
    }

    /**
     * Per-key record of one download: its status, plus whichever of the Retrofit call or the save
     * task is currently running, so cancel can stop it.
     */
    private static class TicketLoadState {

        final OrderTicketKey mTicketKey;
        Status mStatus;
        Call<?> mCall;
        SaveTicketTask mTask;

        TicketLoadState(final OrderTicketKey ticketKey) {
            mTicketKey = ticketKey;
            mStatus = Status.RUNNING;
        }

        enum Status {
            RUNNING,
            FAILED,
            DONE
        }

        void failed() {
            mStatus = Status.FAILED;
        }

        void finished() {
            mStatus = Status.DONE;
        }

        /**
         * Marks the key failed before cancelling; the cancelled call's onFailure then returns
         * early without reporting.
         */
        void cancel() {
            failed();

            if (mCall != null) {
                mCall.cancel();
                mCall = null;
            }

            if (mTask != null) {
                mTask.cancel(true);
                mTask = null;
            }
        }
    }

    /**
     * Loads both key lists off the main thread; onPostExecute then replaces the downloader's lists
     * with the result.
     */
    private class GetPendingTicketKeysTask extends AsyncTask<Void, Void, Pair<List<OrderTicketKey>, List<OrderTicketKey>>> {

        @Override
        protected Pair<List<OrderTicketKey>, List<OrderTicketKey>> doInBackground(final Void... nothing) {
            // One timestamp is read so both queries judge eligibility at the same moment.
            final long time = mTimeSource.getEpochMillis();
            // The query with true becomes the available list and the query with false becomes the
            // pending list.
            final List<OrderTicketKey> available = mOrderPeer.getEligibleOrderTicketKeys(time, true);
            final List<OrderTicketKey> pending = mOrderPeer.getEligibleOrderTicketKeys(time, false);
            return new Pair<>(available, pending);
        }

        @Override
        protected void onPostExecute(final Pair<List<OrderTicketKey>, List<OrderTicketKey>> pair) {
            if (pair == null) {
                // ignore
                return;
            }

            // only report when all done (none active or in progress)
            final boolean done = mNumRunningTicketRequests == 0 && mNumActiveSaveTasks == 0;
            // Cleared before downloads start, so from here on isActive reflects only requests and
            // saves.
            mGetPendingTicketKeysTask = null;

            // States are cleared only when no request or save runs, which lets failed and finished tickets
            // be retried. While requests are in flight the states are kept, so running keys are
            // not started twice.
            if (done) {
                // start notifying again
                mTicketLoadStates.clear();
            }

            mAvailableTicketKeys = pair.first;
            mPendingTicketKeys = pair.second;

            // Starts requests for pending keys that have no state, up to MAX_PARALLEL.
            startTicketDownloads();

            // Example: if the run was idle and 2 pending keys had no state, 2 requests are now
            // running and no event fires yet. An empty pending list reports finished at once.
            if (done && mNumRunningTicketRequests == 0) {
                for (final Listener listener : mListeners) {
                    listener.onDownloadsFinished();
                }
            }
        }
    }

    /**
     * Returns any exception as its result rather than throwing it, so handleResult can report the
     * failure on the main thread.
     */
    private class SaveTicketTask extends AsyncTask<Void, Void, Throwable> {

        private final TicketLoadState mTicketLoadState;
        private final TicketContainer mContainer;

        SaveTicketTask(
                final TicketLoadState ticketLoadState,
                final TicketContainer container) {
            mTicketLoadState = ticketLoadState;
            mContainer = container;
        }

        @Override
        protected Throwable doInBackground(final Void... voids) {
            try {
                verifyTicket();
                // A cancel that arrives during verification stops the save before storing;
                // handleResult then ignores the CanceledException.
                if (isCancelled()) {
                    throw new CanceledException();
                }

                mOrderPeer.saveTicket(mTicketLoadState.mTicketKey.getOrderItemId(), mContainer);
                return null;
            } catch (final Exception e) {
                return e;
            }
        }

        /**
         * Only NATIVE tickets are checked: their data must parse as VdvTicketContent, and a parse
         * exception fails the save. Other types are stored unchecked.
         */
        private void verifyTicket() {
            if ("NATIVE".equals(mContainer.getType())) {
                mGson.fromJson(mContainer.getData(), VdvTicketContent.class);
            }
        }

        /**
         * AsyncTask calls this instead of onPostExecute after a cancel, so the save counter is
         * decremented either way.
         */
        @Override
        protected void onCancelled(final Throwable throwable) {
            handleResult(throwable);
        }

        @Override
        protected void onPostExecute(final Throwable throwable) {
            handleResult(throwable);
        }

        private void handleResult(final Throwable throwable) {
            mTicketLoadState.mTask = null;
            mNumActiveSaveTasks--;

            // A cancelled save reports nothing; cancel has already marked the key failed.
            if (throwable instanceof CanceledException) {
                // ignore
                return;
            }

            if (throwable == null) {
                mTicketLoadState.finished();

                for (final Listener listener : mListeners) {
                    listener.onTicketDownloadFinished(mTicketLoadState.mTicketKey);
                }
            } else {
                mTicketLoadState.failed();
                for (final Listener listener : mListeners) {
                    listener.onTicketDownloadFailed(mTicketLoadState.mTicketKey, throwable);
                }
            }

            // This may be the last outstanding save, so the end of the run is checked here.
            checkDownloadsFinished();
        }
    }
}
