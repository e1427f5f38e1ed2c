/*
 * Wraps an ActiveProcessState and exposes it as a Process and TypedProcessState by forwarding each
 * getter and cancel straight to the wrapped state. Nothing is cached, so every value reflects the
 * wrapped state at the time of the call. getProcessState hands out the wrapped object itself for
 * callers that need the active interface.
 */
package de.rendavia.core.process.state;

import de.rendavia.core.process.api.Process;
import de.rendavia.core.process.api.request.ProcessRequest;
import de.rendavia.core.process.api.state.ActiveProcessState;
import de.rendavia.core.process.api.state.TypedProcessState;

import java.util.Collection;

public class BaseProcess<StateT> implements Process, TypedProcessState<StateT> {
    /**
     * Never reassigned. A null state passed to the constructor is only noticed on the first
     * forwarded call.
     */
    private final ActiveProcessState<StateT> mState;

    public BaseProcess(ActiveProcessState<StateT> state) {
        mState = state;
    }

    //region Process
    @Override
    public String getMethod() {
        return mState.getMethod();
    }

    @Override
    public String getStateMachineId() {
        return mState.getStateMachineId();
    }

    @Override
    public String getProcessId() {
        return mState.getProcessId();
    }

    @Override
    public String getInternalMethod() {
        return mState.getInternalMethod();
    }

    @Override
    public Collection<String> getStateList() {
        return mState.getStateList();
    }

    @Override
    public ProcessRequest getLastRequest() {
        return mState.getLastRequest();
    }

    @Override
    public StateT getState() {
        return mState.getState();
    }

    @Override
    public boolean isFresh() {
        return mState.isFresh();
    }
    // endregion

    public ActiveProcessState<StateT> getProcessState() {
        return mState;
    }

    @Override
    public void cancel() {
        mState.cancel();
    }
}
