/*
 * Polls registered processes in rounds and reports each result to that process's listener. A 500
 * ms main-thread timer starts a round, and the round subscribes one update Single per registered
 * process on the io scheduler, with results delivered on the main thread. Each call that ends
 * (success, error or removal) passes through onUpdateCallStopped. When the running set empties,
 * that method re-arms the timer, so the next round starts 500 ms after the slowest call of the
 * previous one ends. The maps are unsynchronized, and the update callbacks run on the main thread
 * through observeOn.
 */
package de.rendavia.core.process.state;

import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.process.api.state.ProcessStateWatcher;
import de.rendavia.core.process.api.state.ProcessUpdateFactory;
import de.rendavia.core.process.api.state.TypedProcessState;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;

/**
 * Implements {@link ProcessStateWatcher} which uses polling to get process updates
 *
 * @param <StateT> process state data type
 */
public class PollingProcessStateWatcher<StateT> implements ProcessStateWatcher<StateT> {
    /**
     * Pause between the end of one polling round and the start of the next.
     */
    private static final long UPDATE_CHECK_INTERVAL = 500; // ms

    /**
     * Keyed by the process state object, so TypedProcessState equality decides duplicates, and
     * each process has at most one request.
     */
    private final Map<TypedProcessState<StateT>, UpdateRequest<StateT>> mUpdateRequests = new HashMap<>();
    // requests whose update call has not finished yet
    private final Set<UpdateRequest<StateT>> mRunningUpdateRequests = new HashSet<>();
    /**
     * Holds the pending timer subscription. Replacing it through DisposableHelper.set disposes the
     * previous one, so at most one timer is pending.
     */
    private final AtomicReference<Disposable> mScheduleDisposable = new AtomicReference<>();

    private final ProcessUpdateFactory<StateT> mUpdateFactory;
    private final Completable mScheduleCompletable;

    @Inject
    PollingProcessStateWatcher(ProcessUpdateFactory<StateT> updateFactory) {
        // Cold completable: each subscribe starts a fresh 500 ms timer on the main thread, and its
        // completion runs startUpdateRequests on that thread.
        mScheduleCompletable = Completable.timer(UPDATE_CHECK_INTERVAL, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnComplete(this::startUpdateRequests);
        mUpdateFactory = updateFactory;
    }

    @Override
    public void requestProcessUpdates(TypedProcessState<StateT> process, ProcessStateListener<StateT> listener) {
        // A repeat registration for the same process is ignored and keeps the first listener.
        if (!mUpdateRequests.containsKey(process)) {
            // Only a registration into an empty map starts the timer. While entries exist, the
            // next round is driven by onUpdateCallStopped.
            boolean startTimer = mUpdateRequests.isEmpty();
            final UpdateRequest<StateT> updateRequest = new UpdateRequest<>(process, listener);

            mUpdateRequests.put(process, updateRequest);

            if (startTimer) {
                scheduleUpdateRequests();
            }
        }
    }

    @Override
    public void removeProcessUpdates(TypedProcessState<StateT> process) {
        UpdateRequest<StateT> updateRequest = mUpdateRequests.remove(process);
        if (updateRequest != null) {
            // Disposing cancels an in-flight call so its callbacks no longer run.
            // onUpdateCallStopped then drops the request from the running set, which may re-arm
            // the timer for the remaining processes.
            DisposableHelper.dispose(updateRequest);
            onUpdateCallStopped(updateRequest);
        }
    }

    private void startUpdateRequests() {
        // With an empty map nothing runs and nothing re-arms the timer, so polling stops until the
        // next registration.
        for (UpdateRequest<StateT> updateRequest : mUpdateRequests.values()) {
            Single<StateT> updateSingle = mUpdateFactory.createUpdateSingle(updateRequest.mProcess);
            // Marked running before subscribing, so the callbacks and removal can recognise its
            // completion in onUpdateCallStopped.
            mRunningUpdateRequests.add(updateRequest);
            DisposableHelper.set(updateRequest, updateSingle
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(ResponseException::handleSingle)
                    .subscribe(state -> {
                        // A success resets the count of consecutive failures, and the error path
                        // increments it.
                        updateRequest.mRequestErrors = 0;
                        updateRequest.mListener.onProcessStateUpdate(state);
                        // Runs after the listener. If the listener removed its process, the
                        // removal already took the request out of the running set, this call finds
                        // nothing, and the timer is not armed twice.
                        onUpdateCallStopped(updateRequest);
                    }, throwable -> {
                        updateRequest.mRequestErrors++;

                        notifyProcessUpdateError(updateRequest, throwable);
                        onUpdateCallStopped(updateRequest);
                    }));
        }
    }

    private void notifyProcessUpdateError(UpdateRequest<StateT> updateRequest, Throwable throwable) {
        updateRequest.mListener.onProcessStateUpdateError(throwable);
    }

    private void onUpdateCallStopped(UpdateRequest<StateT> updateRequest) {
        // mark update as not running
        DisposableHelper.set(updateRequest, null);

        // remove returns false for a request already handled, so one request can trigger at most
        // one re-arm. For example, with three processes polled, only the third finishing call
        // reaches the empty check and schedules the next round.
        if (mRunningUpdateRequests.remove(updateRequest)) {
            if (mRunningUpdateRequests.isEmpty()) {
                // all updates are finished now, 500ms update limit is applied, schedule next batch of updates
                scheduleUpdateRequests();
            }
        }
    }

    private void scheduleUpdateRequests() {
        // Replacing disposes any still-pending timer, so re-arming restarts the 500 ms wait
        // instead of adding a second timer.
        DisposableHelper.set(mScheduleDisposable, mScheduleCompletable.subscribe());
    }

    /**
     * Extends AtomicReference so that the request itself stores the disposable of its current
     * update call for DisposableHelper.
     */
    private static class UpdateRequest<StateT> extends AtomicReference<Disposable> {
        final TypedProcessState<StateT> mProcess;
        final ProcessStateWatcher.ProcessStateListener<StateT> mListener;

        /**
         * Consecutive failed update calls for this process, reset to zero on success.
         */
        int mRequestErrors;

        private UpdateRequest(TypedProcessState<StateT> process, ProcessStateListener<StateT> listener) {
            mProcess = process;
            mListener = listener;
        }
    }
}
