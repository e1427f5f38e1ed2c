/*
 * Drives the saving of credit card data through a payment process on behalf of the presenter.
 * saveData and continueSaveData load a REGISTER process for the current payment method from the
 * ProcessManager. They report that process through onSaveProcessLoaded and then start its save
 * request. continueAfterBrowserInteraction instead continues a browser-interaction process. The
 * pending request is kept in mSavePaymentRequest, and this object attaches to it as listener only
 * while resumed. Completion reaches the listener either as the payment id or as the failure with
 * the process errors mapped to form errors. setPaymentMethod has to come first, because the method
 * name selects the process.
 */
package de.rendavia.ui.creditcardconfig;

import de.rendavia.common.CollectionUtils;
import de.rendavia.core.exception.NotFoundException;
import de.rendavia.core.model.error.ErrorResponseDto;
import de.rendavia.core.model.form.ident.FieldIdent;
import de.rendavia.core.model.payment.CreditCardData;
import de.rendavia.core.payment.base.PaymentConstants;
import de.rendavia.core.payment.process.CreditCardPaymentProcess;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.payment.process.SimpleBrowserInteractionProcess;
import de.rendavia.core.process.api.ProcessManager;
import de.rendavia.core.process.api.request.ProcessRequest;
import de.rendavia.ui.model.payment.PaymentMethod;
import de.rendavia.ui.model.share.form.FormError;
import de.rendavia.ui.share.base.BaseInteractor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * The main logic is implemented as follows: The interactor holds a running request during the
 * process of saving credit card data. This includes the required interation with the creqitcard
 * PSP. This request drops the result, when the Interactor is not resumed at this moment to prevent
 * unnecessary callbacks.
 */
public class CreditCardConfigInteractorImpl
        extends BaseInteractor<CreditCardConfigContract.CreditCardConfigInteractor.Listener>
        implements ProcessRequest.Listener, CreditCardConfigContract.CreditCardConfigInteractor {

    /**
     * Maps result codes of process errors to the form field they concern; codes not listed here
     * become global errors in mapError. The map is read-only once the class is initialised.
     */
    private static final Map<String, FieldIdent> ERROR_CODE_FIELD_MAP = Collections
            .unmodifiableMap(new HashMap<String, FieldIdent>() {
                {
                    put("ELARA_RESULT_CODE_4", CreditCardConfigContract.CreditCardConfigView.FIELD_CARD_NUMBER);
                    put("ELARA_RESULT_CODE_5", CreditCardConfigContract.CreditCardConfigView.FIELD_CARD_NUMBER);
                    put("ELARA_RESULT_CODE_6", CreditCardConfigContract.CreditCardConfigView.FIELD_EXPIRY_DATE);
                    put("ELARA_RESULT_CODE_9", CreditCardConfigContract.CreditCardConfigView.FIELD_CVV);
                    put("ELARA_RESULT_CODE_10", CreditCardConfigContract.CreditCardConfigView.FIELD_CVV);
                    put("ELARA_RESULT_CODE_11", CreditCardConfigContract.CreditCardConfigView.FIELD_CVV);
                }
            });
    private final List<PaymentMethod> mPaymentMethods;
    private final ProcessManager<PaymentProcess> mProcessManager;
    /**
     * Payment method name used to build the REGISTER process key; it is set by the presenter
     * through setPaymentMethod.
     */
    private String mPaymentMethod;
    /**
     * Process of the current save. It is kept across calls so that a reload with the same process
     * id is skipped, and so the finished and failed callbacks can read its payment id and errors.
     */
    private CreditCardPaymentProcess mProcess;
    /**
     * Request of the current save; the resumed state decides whether this object is registered as
     * its listener.
     */
    private ProcessRequest mSavePaymentRequest;

    @Inject
    CreditCardConfigInteractorImpl(ProcessManager<PaymentProcess> processManager,
            List<PaymentMethod> paymentMethods) {
        mProcessManager = processManager;
        mPaymentMethods = paymentMethods;
    }

    @Override
    protected void onResumedChanged(boolean resumed) {
        // Attaches to a pending request when resumed and detaches when paused, so callbacks from
        // it reach the listener only while resumed.
        if (resumed) {
            if (mSavePaymentRequest != null) {
                mSavePaymentRequest.addListener(this);
            }
        } else {
            if (mSavePaymentRequest != null) {
                // drop result when not resumed
                mSavePaymentRequest.removeListener(this);
            }
        }
    }

    @Override
    public void setPaymentMethod(String paymentMethod) {
        mPaymentMethod = paymentMethod;
    }

    @Override
    public void saveData(CreditCardData data) {
        // Passes no process id. The id check in saveCreditCardData never matches null, so every
        // call loads a process and starts a new save.
        saveCreditCardData(null, data);
    }

    @Override
    public void continueSaveData(String processId, CreditCardData data) {
        // If the process with this id is already in mProcess, nothing is restarted; otherwise it
        // is loaded again and its save is started with the given data.
        saveCreditCardData(processId, data);
    }

    @Override
    public void continueAfterBrowserInteraction(String processId) {
        // mProcess may be empty here, for example in a new instance, so the process is looked up
        // by id under the same REGISTER key used for saving.
        if (mProcess == null) {
            mProcess = mProcessManager.getProcess(
                    PaymentConstants.internalMethod(mPaymentMethod, "REGISTER"), processId,
                    CreditCardPaymentProcess.class);
        }

        // Only a SimpleBrowserInteractionProcess can be continued; any other type, including a
        // null lookup result, is reported as a NotFoundException.
        if (mProcess instanceof SimpleBrowserInteractionProcess) {
            SimpleBrowserInteractionProcess process = (SimpleBrowserInteractionProcess) mProcess;
            mSavePaymentRequest = process.continueAfterBrowserInteraction();
            // The presenter learns the process before listening starts, so it can store the
            // process id if the screen stops meanwhile.
            getListener().onSaveProcessLoaded(mProcess);

            // When paused, onResumedChanged attaches the listener later.
            if (isResumed()) {
                // start listen to the request result
                mSavePaymentRequest.addListener(this);
            }
        } else {
            // we don't support the received process type
            getListener().onSaveDataFailure(new NotFoundException(), CollectionUtils.<FormError>mkList());
        }
    }

    @Override
    public void onProcessRequestFinished(ProcessRequest request) {
        // Reads the payment id from the loaded process; the request argument is not used.
        getListener().onSaveDataSuccess(mProcess.getPaymentId());
    }

    @Override
    public void onProcessRequestFailed(ProcessRequest request, Throwable error) {
        // Stays empty when no process is loaded, which makes the presenter show a general error.
        List<FormError> formErrors = Collections.emptyList();

        if (mProcess != null) {
            formErrors = mapErrors(mProcess.getErrors());
        }
        // Clearing the request keeps onResumedChanged from attaching to a failed request on the
        // next resume.
        mSavePaymentRequest = null;
        getListener().onSaveDataFailure(error, formErrors);
    }

    private List<FormError> mapErrors(List<ErrorResponseDto> errors) {
        ArrayList<FormError> formErrors = new ArrayList<>();
        // One form error per process error, in the same order; an empty input gives an empty list.
        for (ErrorResponseDto error : errors) {
            formErrors.add(mapError(error));
        }
        return formErrors;
    }

    private FormError mapError(ErrorResponseDto error) {
        final String errorCode = error.getErrorCode();
        // Example: code ELARA_RESULT_CODE_9 becomes a field error on FIELD_CVV carrying the code
        // and the error data. An unmapped or null code becomes a global error built from the whole
        // error object.
        FieldIdent fieldError = ERROR_CODE_FIELD_MAP.get(errorCode);
        if (fieldError != null) {
            return FormError.newFieldError(fieldError, errorCode, error.getData());
        } else {
            return FormError.newGlobalError(error);
        }
    }

    private void saveCreditCardData(String processId, CreditCardData data) {
        // Skips all work when the process with the requested id is already loaded; a null id never
        // matches.
        if (mProcess != null
                && mProcess.getProcessId() != null
                && mProcess.getProcessId().equals(processId)) {
            // the requested process is already loaded, nothing to do
            return;
        }
        // Any Throwable from the lookup is reported as a failure without form errors, and no
        // request is started.
        try {
            String internalPaymentMethod = PaymentConstants.internalMethod(mPaymentMethod, "REGISTER");
            mProcess = mProcessManager.getProcess(internalPaymentMethod, processId,
                    CreditCardPaymentProcess.class);
        } catch (Throwable e) {
            // loading process failed
            getListener().onSaveDataFailure(e, Collections.<FormError>emptyList());
            return;
        }

        // notify presenter
        getListener().onSaveProcessLoaded(mProcess);
        // The request exists before any listener is attached; while paused it stays unobserved
        // until onResumedChanged runs.
        mSavePaymentRequest = mProcess.saveCreditCardData(data);

        // register listener and handle events, when resumed
        if (isResumed()) {
            mSavePaymentRequest.addListener(this);
        }

    }

}
