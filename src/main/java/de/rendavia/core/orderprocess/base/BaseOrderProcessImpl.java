/*
 * Base for order processes that wraps a BaseProcess over OrderStateDto and ties its lifetime to
 * the login session. The constructor registers an observer on the login manager's uid LiveData. A
 * null uid, meaning logout, cancels the process, and cancel unregisters that observer before the
 * base cancel runs. Errors are read from the current state, and state listeners are handed to the
 * underlying process state.
 */
package de.rendavia.core.orderprocess.base;

import androidx.lifecycle.Observer;

import de.rendavia.common.SafeUtils;
import de.rendavia.core.model.error.ErrorResponseDto;
import de.rendavia.core.model.orderprocess.OrderStateDto;
import de.rendavia.core.process.api.state.ActiveProcessState;
import de.rendavia.core.process.api.state.StateObservable;
import de.rendavia.core.process.api.state.TypedProcessState;
import de.rendavia.core.process.state.BaseProcess;
import de.rendavia.core.sso.LoginManager;

import java.util.Collections;
import java.util.List;

public abstract class BaseOrderProcessImpl extends BaseProcess<OrderStateDto> implements OrderProcess {

    private final Observer<String> mLogoutObserver = uid -> {
        if (uid == null) {
            // If the user has been logged out, we gotta cancel everything
            BaseOrderProcessImpl.this.cancel();
        }
    };

    private final LoginManager mLoginManager;

    public BaseOrderProcessImpl(final ActiveProcessState<OrderStateDto> processState,
                                final LoginManager loginManager) {
        super(processState);
        mLoginManager = loginManager;
        // observeForever has no lifecycle owner, so the observer stays registered, and this
        // process stays referenced by the LiveData, until removeObserver runs in cancel.
        mLoginManager.loginUid().observeForever(mLogoutObserver);
    }

    @Override
    public void cancel() {
        // Subclasses that override cancel must call super so this removal still happens;
        // TransportOrderProcessImpl does so as its last step.
        mLoginManager.loginUid().removeObserver(mLogoutObserver);
        super.cancel();
    }

    @Override
    public List<ErrorResponseDto> getErrors() {
        final OrderStateDto orderStateDto = getState();
        // Before any state has arrived there are no errors to report, so an empty list is returned
        // rather than null.
        if (orderStateDto == null) {
            return Collections.emptyList();
        }
        return SafeUtils.safe(orderStateDto.getErrors());
    }

    // Forward to ProcessState
    @Override
    public void addStateListener(final StateObservable.Listener<? super TypedProcessState<OrderStateDto>> listener) {
        getProcessState().addStateListener(listener);
    }

    // Forward to ProcessState
    @Override
    public void removeStateListener(final StateObservable.Listener<? super TypedProcessState<OrderStateDto>> listener) {
        getProcessState().removeStateListener(listener);
    }
}
