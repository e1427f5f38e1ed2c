/*
 * Loads the SEPA registration payment process from the process manager, runs or resumes its save
 * request, and reports outcomes to one Listener. setListener and setMethod must come first,
 * because loadProcess calls the listener on every path and fails when no method is set.
 * savePayment looks up the process with a null id, while resumeProcess passes the given id. Both
 * keep the returned request in mSavePaymentRequest and register this object on it. setResumed
 * attaches and detaches that registration, and the request's finish or fail callback clears it.
 */
package de.rendavia.ui.sepaconfig;

import de.rendavia.core.model.error.ErrorResponseDto;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.payment.SepaData;
import de.rendavia.core.payment.base.PaymentConstants;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.payment.process.SepaPaymentProcess;
import de.rendavia.core.process.api.ProcessManager;
import de.rendavia.core.process.api.request.ProcessRequest;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

public class SepaConfigurationInteractorImpl implements ProcessRequest.Listener, SepaConfigurationContract.SepaConfigurationInteractor {

    private final ProcessManager<PaymentProcess> mProcessManager;

    /**
     * Last process loaded; set to null after a failed save, so the next save looks it up again.
     */
    private SepaPaymentProcess mProcess;

    private SepaConfigurationContract.SepaConfigurationInteractor.Listener mListener;

    /**
     * The save request in flight, or null. It is cleared when the request finishes or fails, but
     * not by stop.
     */
    private ProcessRequest mSavePaymentRequest;

    private String mMethod;

    @Inject
    SepaConfigurationInteractorImpl(ProcessManager<PaymentProcess> processManager) {
        mProcessManager = processManager;
    }

    @Override
    public void setListener(SepaConfigurationContract.SepaConfigurationInteractor.Listener listener) {
        this.mListener = listener;
    }

    @Override
    public void setResumed(boolean resumed) {
        // Detaching while paused keeps request callbacks away from the listener. Resuming
        // re-registers on the same request if it is still held.
        if(resumed) {
            if(mSavePaymentRequest != null) {
                mSavePaymentRequest.addListener(this);
            }
        }
        else {
            if(mSavePaymentRequest != null) {
                mSavePaymentRequest.removeListener(this);
            }
        }
    }

    @Override
    public void setMethod(String method) {
        this.mMethod = method;
    }

    @Override
    public void stop() {
        if(mSavePaymentRequest != null) {
            mSavePaymentRequest.cancel();
        }
    }

    @Override
    public void resumeProcess(String id) {
        // loadProcess has already told the listener about any failure, so a false result just
        // skips the wait.
        if(loadProcess(id) && mProcess != null) {
            mSavePaymentRequest = mProcess.waitForSaveCompletion();
            mSavePaymentRequest.addListener(this);
        }
    }

    @Override
    public void savePayment(FormValues values) {
        FieldValue accountHolder = values.getValue(SepaConfigurationContract.SepaConfigurationView.FIELD_ACCOUNT_HOLDER);
        FieldValue iban = values.getValue(SepaConfigurationContract.SepaConfigurationView.FIELD_IBAN);
        FieldValue bic = values.getValue(SepaConfigurationContract.SepaConfigurationView.FIELD_BIC);
        // The three values are read by the contract's idents, and the text of each is turned into
        // a String.
        SepaData sepaData = new SepaData(accountHolder.getText().toString(), iban.getText().toString(), bic.getText().toString());
        saveSepaData(sepaData);
    }

    private void saveSepaData(SepaData sepaData){
        // Passes a null id, unlike resumeProcess, which passes the id it was given.
        if(loadProcess(null) && mProcess != null) {
            mSavePaymentRequest = mProcess.saveSepaData(sepaData);
            mSavePaymentRequest.addListener(this);
        }
    }

    private boolean loadProcess(String id) {
        if(mMethod == null) {
            mListener.onPaymentProcessLoadingFailed(new IllegalArgumentException("method not set"));
            return false;
        }
        SepaPaymentProcess process;
        try {
            // The process key combines the method with "REGISTER" through
            // PaymentConstants.internalMethod. Anything the lookup throws is reported to the
            // listener as a loading failure.
            process = mProcessManager.getProcess(PaymentConstants.internalMethod(mMethod, "REGISTER"), id, SepaPaymentProcess.class);
        } catch(Throwable t) {
            mListener.onPaymentProcessLoadingFailed(t);
            return false;
        }
        mProcess = process;
        // The listener learns of each loaded process before the caller registers a save request on
        // it.
        mListener.onPaymentProcessChanged(mProcess);
        return true;
    }

    @Override
    public void onProcessRequestFinished(ProcessRequest request) {
        // The request is cleared before the listener is notified, so the listener sees no pending
        // save.
        mSavePaymentRequest = null;
        mListener.onSepaDataSaved();
    }

    @Override
    public void onProcessRequestFailed(ProcessRequest request, Throwable error) {
        // Server errors come from the process if one is loaded, otherwise the list is empty. The
        // process is then dropped so the next save loads it anew.
        List<ErrorResponseDto> errors = Collections.emptyList();
        if(mProcess != null) {
            errors = mProcess.getErrors();
        }
        mSavePaymentRequest = null;
        mProcess = null;
        mListener.onSepaDataSaveFailed(error, errors);
    }
}
