package de.rendavia.core.payment.base;

import androidx.lifecycle.Observer;

import de.rendavia.core.model.error.ErrorResponseDto;
import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.api.request.ProcessRequest;
import de.rendavia.core.process.api.state.ActiveProcessState;
import de.rendavia.core.process.request.BaseProcessRequest;
import de.rendavia.core.process.request.StatefulProcessRequest;
import de.rendavia.core.process.state.BaseProcess;
import de.rendavia.core.sso.LoginManager;

import java.util.Collections;
import java.util.List;

/**
 * Base implementation of {@link PaymentProcess}.
 */
public class BasePaymentProcess extends BaseProcess<PaymentProcessDto> implements PaymentProcess {

    private final LoginManager mLoginManager;
    /**
     * Kept in a field so cancel() can remove this exact instance. A null uid means the user logged
     * out, and the process is cancelled then.
     */
    private final Observer<String> mLogoutObserver = (uid) -> {
        if (uid == null) {
            // end process on logout
            cancel();
        }
    };

    /**
     * @param processState The backing {@link ActiveProcessState} for the process.
     * @param loginManager The login manager to pull the login uid from.
     */
    public BasePaymentProcess(final ActiveProcessState<PaymentProcessDto> processState, final LoginManager loginManager) {
        super(processState);
        mLoginManager = loginManager;
        // observeForever has no lifecycle owner, so the registration lasts until cancel() removes
        // it. If a null uid was already posted, LiveData delivers it at once and the process is
        // cancelled during construction.
        mLoginManager.loginUid().observeForever(mLogoutObserver);
    }

    @Override
    public void cancel() {
        // Undoes the registration from the constructor. Removing an observer that is already gone
        // has no effect, so repeated cancels are harmless.
        mLoginManager.loginUid().removeObserver(mLogoutObserver);
        super.cancel();
    }

    /**
     * Get a specific property from the current properties.
     *
     * @param key The property to return.
     * @return The property value or {@code null} if state is not available or property does not exist.
     */
    protected String getProperty(String key) {
        final PaymentProcessDto currentState = getState();
        // A missing state or property map gives null, just like a missing key.
        if (currentState == null || currentState.getProperties() == null) {
            return null;
        }
        return currentState.getProperties().get(key);
    }

    @Override
    public String getPaymentId() {
        return getProperty(PaymentConstants.PROPERTY_PAYMENT_ID);
    }

    @Override
    public void injectState(final PaymentProcessDto paymentProcessDto) {
        getProcessState().updateState(paymentProcessDto);
    }

    @Override
    public List<ErrorResponseDto> getErrors() {
        final PaymentProcessDto state = getState();
        if(state == null){
            return Collections.emptyList();
        }
        return state.getSafeErrors();
    }

    /**
     * Default implementation of updating the process state. <br>
     * Fails for processes that have not been started yet.
     *
     * @return The corresponding {@link ProcessRequest}.
     */
    @Override
    public ProcessRequest updateProcessState() {
        // Not started fails with IllegalStateException. Needing state is registered as a no-op
        // action. Any other state finishes the request at once.
        final StatefulProcessRequest request = getProcessState()
                .newRequestBuilder()
                .addAction(BaseProcess.STATE_INTERNAL_NEED_START, request1 -> {
                    request1.setThrowable(new IllegalStateException("operation only allowed for started processes"));
                })
                .addNoopAction(BaseProcess.STATE_INTERNAL_NEED_STATE)
                .setFallback(BaseProcessRequest::setFinished)
                .build();

        // The request is returned after running so the caller can read its outcome.
        getProcessState().runRequest(request);
        return request;
    }
}
