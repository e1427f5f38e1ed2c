/*
 * Drives a request through the process's state list. Each proceed call picks the first listed
 * state that has an action, runs that action only when the state changes, and first runs the
 * cleanup of the state being left. A list without any known state goes to the fallback, which
 * fails the request by default. The request times out when the state list has not changed for
 * longer than the limit.
 */
package de.rendavia.core.process.request;

import androidx.annotation.NonNull;

import de.rendavia.common.ObjectUtils;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.exception.TimeoutException;
import de.rendavia.core.exception.process.UnknownStateException;
import de.rendavia.core.process.api.state.ActiveProcessState;

import java.util.Collection;
import java.util.Map;

public class StatefulProcessRequest extends BaseProcessRequest {
    /**
     * Default inactivity limit, in the units of TimeSource.getMillis.
     */
    static final long DEFAULT_TIMEOUT = 20_000;

    static final StateAction ACTION_NOOP =
            new StateAction() {
                @Override
                public void onStateEnter(@NonNull StatefulProcessRequest request) {
                }
            };

    static final StateAction ACTION_DEFAULT_FALLBACK =
            new StateAction() {
                @Override
                public void onStateEnter(@NonNull StatefulProcessRequest request) {
                    request.setThrowable(new UnknownStateException(request.mState.getStateList().toString()));
                }
            };

    private String mCurrentState;
    private long mLastStateListChange;
    private Collection<String> mLastStateList;

    private final Map<String, StateAction> mActions;
    private final Map<String, CleanupAction> mCleanupActions;
    private final StateAction mFallback;
    private final ActiveProcessState<?> mState;
    private final TimeSource mTimeSource;
    private final long mTimeout;

    private boolean mRequireStateUpdates = true;
    private boolean mListening;
    /**
     * One object per request, so adding and removing it affects only this request's registration.
     */
    private Object mUpdateToken = new Object();

    StatefulProcessRequest(StatefulProcessRequestBuilder builder) {
        mTimeSource = builder.mTimeSource;
        mState = builder.mState;
        mActions = builder.mActions;
        mCleanupActions = builder.mCleanupActions;
        mFallback = builder.mFallback;
        mTimeout = builder.mTimeout;
    }

    @Override
    public void onProceed() throws Exception {
        Collection<String> stateList = mState.getStateList();

        // The timeout clock restarts only when the state list changes, so repeated proceed calls
        // with the same list let time build up.
        if (!ObjectUtils.equal(stateList, mLastStateList)) {
            mLastStateListChange = mTimeSource.getMillis();
            mLastStateList = stateList;
        }

        String newState = null;
        StateAction action = null;
        // Scans in list order and stops at the first entry that has an action. Example: list [a,
        // b] with an action only for b selects b.
        for (String entry : stateList) {
            newState = entry;
            action = mActions.get(entry);
            if (action != null) {
                break;
            }
        }

        // No known state: the fallback runs and the timeout is checked, while mCurrentState stays
        // as it was and no cleanup runs.
        if (action == null) {
            mFallback.onStateEnter(this);
            checkTimeout(null);
        } else {
            // The update token is held only once the process has an id and state updates are
            // required.
            setListening(mState.getProcessId() != null && mRequireStateUpdates);


            // Same state as before: the entry action is not rerun, and only the timeout is
            // checked.
            if (mCurrentState != null && mCurrentState.equals(newState)) {
                // we are already here
                checkTimeout(null);
            } else {
                // new state, we want to handle leaving the previous one
                if (mCurrentState != null) {
                    CleanupAction clean = mCleanupActions.get(mCurrentState);
                    if (clean != null) {
                        clean.onCleanup(this);
                    }
                }
                // Set before the entry action, so if that action finishes or fails the request,
                // onFinish cleans up the new state.
                mCurrentState = newState;
                action.onStateEnter(this);
            }
        }
    }

    @Override
    protected void onStateUpdateError(@NonNull Throwable e) {
        super.onStateUpdateError(e);
        // A failed state update fails the request only once the timeout has elapsed, and the error
        // is passed to the TimeoutException.
        checkTimeout(e);
    }

    @Override
    protected void onFinish() {
        // Releases the update token and runs the cleanup for the state the request ended in.
        setListening(false);

        if (mCurrentState != null) {
            CleanupAction clean = mCleanupActions.get(mCurrentState);
            if (clean != null) {
                clean.onCleanup(this);
            }
        }
        super.onFinish();
    }

    public void setRequireStateUpdates(boolean enable) {
        mRequireStateUpdates = enable;
        // Adds or removes the token right away instead of waiting for the next proceed.
        setListening(mState.getProcessId() != null && enable);
    }

    private void checkTimeout(Throwable error) {
        // Example: last change at 1000, timeout 20000. At 21001 the difference is 20001, which is
        // greater than 20000, so the request fails. At exactly 21000 it does not.
        if (mTimeSource.getMillis() - mLastStateListChange > mTimeout) {
            if (error != null) {
                setThrowable(new TimeoutException(error));
            } else {
                setThrowable(new TimeoutException());
            }
        }
    }

    private void setListening(boolean listening) {
        // Changes the token only on a real change, so it is never added or removed twice in a row.
        if (listening != mListening) {
            mListening = listening;
            if (mListening) {
                mState.addStateUpdateToken(mUpdateToken);
            } else {
                mState.removeStateUpdateToken(mUpdateToken);
            }
        }
    }

    /**
     * implement this to add another state for the current request
     */
    public interface StateAction {
        void onStateEnter(@NonNull StatefulProcessRequest state) throws Exception;
    }

    /**
     * will be called when this state is left or the request finishes in it
     */
    public interface CleanupAction {
        void onCleanup(@NonNull StatefulProcessRequest state);
    }
}
