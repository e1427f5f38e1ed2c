/*
 * Holds the live state of one process: its fixed method and state-machine id, a process id that
 * can be set once, the latest validated state data, the current request, and the listeners and
 * tokens that control polling. Data arrives through updateState, either directly or as the
 * watcher's listener callback. Each accepted update or process id assignment first lets the
 * current request proceed, then notifies state listeners in registration order. Adding a token
 * asks the watcher for updates, and removing the last one stops them. Only one request is active
 * at a time, because running a new one cancels the previous.
 */
package de.rendavia.core.process.state;

import de.rendavia.core.exception.process.StateException;
import de.rendavia.core.process.api.Process;
import de.rendavia.core.process.api.request.ActiveProcessRequest;
import de.rendavia.core.process.api.request.ProcessRequest;
import de.rendavia.core.process.api.state.ActiveProcessState;
import de.rendavia.core.process.api.state.ProcessStateWatcher;
import de.rendavia.core.process.api.state.StateDataAccessor;
import de.rendavia.core.process.api.state.StateObservable;
import de.rendavia.core.process.api.state.TypedProcessState;
import de.rendavia.core.process.request.StatefulProcessRequestBuilder;
import de.rendavia.core.process.request.StatefulProcessRequestBuilderFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

class ProcessStateImpl<StateT> implements ActiveProcessState<StateT> {
    /**
     * A set, so a token added twice counts once and one remove clears it.
     */
    private final Collection<Object> mUpdateTokens = new HashSet<>();
    private final List<StateObservable.Listener<? super TypedProcessState<StateT>>> mStateListeners = new ArrayList<>();
    private final StatefulProcessRequestBuilderFactory mProcessBuilderFactory;
    private final String mMethod;
    private final String mStateMachineId;
    private final ProcessStateWatcher<StateT> mWatcher;
    private final StateDataAccessor<StateT> mStateDataAccessor;
    private String mInternalMethod;
    private ActiveProcessRequest mRequest;
    private StateT mState;
    /**
     * Null until the process has started. It is set either by the constructor or once by
     * initProcessId.
     */
    private String mProcessId;

    ProcessStateImpl(String internalMethod,
                     String method,
                     String stateMachineId,
                     String processId,
                     ProcessStateWatcher<StateT> watcher,
                     StateDataAccessor<StateT> stateDataAccessor,
                     StatefulProcessRequestBuilderFactory processBuilderFactory) {
        this.mInternalMethod = internalMethod;
        this.mMethod = method;
        this.mStateMachineId = stateMachineId;
        this.mProcessId = processId;
        this.mWatcher = watcher;
        this.mStateDataAccessor = stateDataAccessor;
        this.mProcessBuilderFactory = processBuilderFactory;
    }

    @Override
    public void onProcessStateUpdate(StateT state) {
        updateState(state);
    }

    @Override
    public void onProcessStateUpdateError(Throwable t) {
        // Polling errors reach only the current request and are dropped when there is none. State
        // listeners are not told.
        if (mRequest != null) {
            mRequest.notifyStateUpdateError(t);
        }
    }

    @Override
    public void initProcessId(String processId) {
        // Throws if an id is already present, whether it came from the constructor or an earlier
        // call.
        if (mProcessId != null) {
            throw new IllegalStateException("process is already started");
        }

        mProcessId = processId;
        // Same order as updateState: the request proceeds first, and then the listeners are
        // notified.
        tryProceed();
        notifyStateChanged();
    }

    @Override
    public void updateState(StateT state) {
        // check state validity
        if (mStateDataAccessor.getStateList(state).contains(null)) {
            failRequest(new StateException("invalid process state"));
            return;
        }

        // check method
        String method = mStateDataAccessor.getMethod(state);
        // The expected value is on the left, so a null method in the data fails the comparison
        // instead of throwing. The expected value is non-null when the state comes from
        // ProcessStateFactoryImpl.
        if (!getMethod().equals(method)) {
            failRequest(new StateException("invalid process method: '" + method + "' expected: '" + getMethod() + "'"));
            return;
        }

        // check stateMachineId
        String stateMachineId = mStateDataAccessor.getStateMachineId(state);
        if (!getStateMachineId().equals(stateMachineId)) {
            failRequest(new StateException("invalid stateMachineId: '" + stateMachineId + "' expected: '" + getStateMachineId() + "'"));
            return;
        }

        // check process id if it is set
        if (getProcessId() != null) {
            String processId = mStateDataAccessor.getProcessId(state);
            if (!getProcessId().equals(processId)) {
                failRequest(new StateException("invalid process ID: '" + processId + "' expected: '" + getProcessId() + "'"));
                return;
            }
        }

        // Only data that passed every check above is stored.
        mState = state;

        tryProceed();
        notifyStateChanged();
    }

    @Override
    public void cancel() {
        // cancel direct request
        if (mRequest != null) {
            mRequest.cancel();
            // Cleared so a late polling error or update no longer reaches the cancelled request.
            mRequest = null;
        }

        // cancel any update requests
        mUpdateTokens.clear();
        mWatcher.removeProcessUpdates(this);
    }

    @Override
    public void runRequest(ActiveProcessRequest request) {
        // The previous request is cancelled before the new one is stored, so at most one request
        // is active.
        if (mRequest != null) {
            // cancel previous request
            mRequest.cancel();
            mRequest = null;
        }

        mRequest = request;
        // proceed runs at once against the state currently held, and runs again on each accepted
        // update or process id assignment.
        mRequest.proceed();
    }

    @Override
    public void failRequest(Throwable throwable) {
        if (mRequest != null) {
            mRequest.setThrowable(throwable);
        }
    }

    @Override
    public void addStateUpdateToken(Object token) {
        mUpdateTokens.add(token);
        // Called for every token. This object is passed as both the process and its listener.
        mWatcher.requestProcessUpdates(this, this);
    }

    @Override
    public void removeStateUpdateToken(Object token) {
        mUpdateTokens.remove(token);
        // Checked after any removal, including of an unknown token, so an empty set always
        // unregisters.
        if (mUpdateTokens.size() == 0) {
            mWatcher.removeProcessUpdates(this);
        }
    }

    @Override
    public String getMethod() {
        return mMethod;
    }

    @Override
    public String getStateMachineId() {
        return mStateMachineId;
    }

    @Override
    public String getProcessId() {
        return mProcessId;
    }

    @Override
    public String getInternalMethod() {
        return mInternalMethod;
    }

    @Override
    public Collection<String> getStateList() {
        // Placeholder states: having no process id yields STATE_INTERNAL_NEED_START, which takes
        // precedence over a missing state (STATE_INTERNAL_NEED_STATE).
        if (mProcessId == null) {
            return Collections.singletonList(Process.STATE_INTERNAL_NEED_START);
        }
        if (mState == null) {
            return Collections.singletonList(Process.STATE_INTERNAL_NEED_STATE);
        }
        return mStateDataAccessor.getStateList(mState);
    }

    @Override
    public ProcessRequest getLastRequest() {
        return mRequest;
    }

    @Override
    public StateT getState() {
        return mState;
    }

    @Override
    public boolean isFresh() {
        // True until the first accepted update, whether or not a process id is set.
        return mState == null;
    }

    @Override
    public void addStateListener(StateObservable.Listener<? super TypedProcessState<StateT>> listener) {
        // Duplicates are allowed: a listener added twice is notified twice, and one remove drops
        // one occurrence.
        mStateListeners.add(listener);
    }

    @Override
    public void removeStateListener(StateObservable.Listener<? super TypedProcessState<StateT>> listener) {
        mStateListeners.remove(listener);
    }

    @Override
    public StatefulProcessRequestBuilder newRequestBuilder() {
        return mProcessBuilderFactory.create(this);
    }

    private void notifyStateChanged() {
        // The list is iterated directly, so a listener must not add or remove listeners inside its
        // callback, or ArrayList's iterator throws ConcurrentModificationException.
        for (StateObservable.Listener<? super TypedProcessState<StateT>> listener : mStateListeners) {
            listener.onProcessStateChanged(this);
        }
    }

    private void tryProceed() {
        if (mRequest != null) {
            mRequest.proceed();
        }
    }
}
