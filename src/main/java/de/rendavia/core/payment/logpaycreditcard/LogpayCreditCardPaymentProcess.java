/*
 * Registers a credit card through a state-driven process whose actions run as the server reports
 * states. saveCreditCardData builds a request that first creates the payment to obtain a process
 * id, then sends the card data to Elara when WAITING_FOR_CLIENT_KEN is reported, and finishes on a
 * success state by passing the new payment to the payment data manager. If 3D Secure is required,
 * the request fails with a user-interaction exception; the caller then takes the browser data from
 * getInteractionBrowserData and calls continueAfterBrowserInteraction, which waits for success.
 * getErrors adds an error built from the Elara result code when the base class reports none, and
 * cancel disposes the pending payment creation before cancelling the process.
 */
package de.rendavia.core.payment.logpaycreditcard;

import static de.rendavia.core.payment.logpaycreditcard.LogPayCreditCardConstants.State.DISABLED_3D_SECURE;
import static de.rendavia.core.payment.logpaycreditcard.LogPayCreditCardConstants.State.FEP_AUTHORIZED;
import static de.rendavia.core.payment.logpaycreditcard.LogPayCreditCardConstants.State.NOT_REQUIRED_3D_SECURE;
import static de.rendavia.core.payment.logpaycreditcard.LogPayCreditCardConstants.State.REGISTRATION_NOT_REQUIRED;
import static de.rendavia.core.payment.logpaycreditcard.LogPayCreditCardConstants.State.REGISTRATION_REQUIRED;
import static de.rendavia.core.payment.logpaycreditcard.LogPayCreditCardConstants.State.REJECTED;
import static de.rendavia.core.payment.logpaycreditcard.LogPayCreditCardConstants.State.REQUIRED_3D_SECURE;
import static de.rendavia.core.payment.logpaycreditcard.LogPayCreditCardConstants.State.SUCCESS;
import static de.rendavia.core.payment.logpaycreditcard.LogPayCreditCardConstants.State.SUCCESS_3D_SECURE;
import static de.rendavia.core.payment.logpaycreditcard.LogPayCreditCardConstants.State.WAITING_FOR_CLIENT_KEN;

import com.google.gson.JsonObject;

import de.rendavia.common.CollectionUtils;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.exception.process.UserInteractionNeededException;
import de.rendavia.core.model.browser.BrowserInteractionData;
import de.rendavia.core.model.error.ErrorResponseDto;
import de.rendavia.core.model.payment.CreditCardData;
import de.rendavia.core.model.payment.base.PaymentData;
import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.payment.base.BasePaymentProcess;
import de.rendavia.core.payment.base.PaymentApi;
import de.rendavia.core.payment.base.UserInteraction;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.payment.logpaycreditcard.LogPayCreditCardConstants.Property;
import de.rendavia.core.payment.process.CreditCardPaymentProcess;
import de.rendavia.core.payment.process.RegisterRejectedException;
import de.rendavia.core.payment.process.SimpleBrowserInteractionProcess;
import de.rendavia.core.process.InteractiveProcess;
import de.rendavia.core.process.ProcessStateUtils;
import de.rendavia.core.process.api.request.ProcessRequest;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.process.request.StatefulProcessRequest;
import de.rendavia.core.process.request.StatefulProcessRequestBuilder;
import de.rendavia.core.sso.LoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LogpayCreditCardPaymentProcess extends BasePaymentProcess implements CreditCardPaymentProcess, SimpleBrowserInteractionProcess, InteractiveProcess {

    /**
     * States in which a request takes no action and keeps waiting for the next state.
     */
    private static final Set<String> NOOP_STATES = CollectionUtils.mkSet(NOT_REQUIRED_3D_SECURE, FEP_AUTHORIZED, REGISTRATION_REQUIRED, NOT_REQUIRED_3D_SECURE, DISABLED_3D_SECURE, SUCCESS_3D_SECURE);
    /**
     * States that finish a request through the shared action in addSuccessActions.
     */
    private static final Set<String> SUCCESS_STATES = CollectionUtils.mkSet(SUCCESS, REGISTRATION_NOT_REQUIRED);

    private final PaymentApi mPaymentApi;
    private final ElaraApi mElaraApi;

    /**
     * Holds the createPayment subscription so that cancel can stop it.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private final PaymentDataManager mPaymentDataManager;
    private final LoginManager mLoginManager;

    /**
     * The latest Elara call, kept so the cleanup action for WAITING_FOR_CLIENT_KEN can cancel it.
     */
    private Call<Void> mKenCall;

    LogpayCreditCardPaymentProcess(String paymentId, String data,
                                   ProcessStateFactory<PaymentProcessDto> factory,
                                   PaymentApi paymentApi,
                                   ElaraApi elaraApi,
                                   PaymentDataManager paymentDataManager,
                                   LoginManager loginManager) {
        // The process state is created for the LogPay method with the fixed value "REGISTER" and
        // the raw process data.
        super(factory.create(paymentId, LogPayCreditCardConstants.METHOD, "REGISTER", data), loginManager);
        mPaymentApi = paymentApi;
        mElaraApi = elaraApi;
        mPaymentDataManager = paymentDataManager;
        mLoginManager = loginManager;
    }

    @Override
    public void cancel() {
        // Disposed before the base cancel so that a late createPayment response can no longer call
        // initProcessId on a cancelled process.
        mDisposables.dispose();
        super.cancel();
    }

    @Override
    public ProcessRequest saveCreditCardData(CreditCardData data) {
        // Each addAction or addNoopAction maps one state to what the request does when that state
        // is reported; the request is started with runRequest and returned so the caller can
        // follow its result.
        StatefulProcessRequestBuilder builder = getProcessState().newRequestBuilder();
        addNoopActions(builder);
        addSaveAction(builder, data);
        addSuccessActions(builder);
        // The payment is created on the io scheduler with an empty JSON body, and the result is
        // handled on the main thread; the returned process id becomes the process id that
        // sendKenRequest later sends as Sid, and a failure is stored on the request.
        builder.addAction(STATE_INTERNAL_NEED_START, request -> mDisposables.add(mPaymentApi.createPayment(
                mLoginManager.getUid(), getMethod(), new JsonObject())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> getProcessState().initProcessId(response.getProcessId()), request::setThrowable)));
        builder.addNoopAction(STATE_INTERNAL_NEED_STATE);
        // A rejection fails the request with RegisterRejectedException carrying the state name.
        builder.addAction(REJECTED, request -> request.setThrowable(new RegisterRejectedException(REJECTED)));
        // Fails this request so the caller learns that the browser step is needed;
        // continueAfterBrowserInteraction then takes over with a new request.
        builder.addAction(REQUIRED_3D_SECURE, request -> request.setThrowable(new UserInteractionNeededException(UserInteraction.VERIFY_3D_SECURE)));

        StatefulProcessRequest request = builder.build();
        getProcessState().runRequest(request);
        return request;
    }

    @Override
    public List<ErrorResponseDto> getErrors() {
        List<ErrorResponseDto> errors = super.getErrors();
        if (!errors.isEmpty()) {
            return errors;
        }
        ErrorResponseDto resultCodeError = getResultCodeError();
        if (resultCodeError != null) {
            return Collections.singletonList(resultCodeError);
        }
        return Collections.emptyList();
    }

    @Override
    public UserInteraction getUserInteraction() {
        // Reports VERIFY_3D_SECURE only while the process is in REQUIRED_3D_SECURE, and null in
        // any other state.
        if (ProcessStateUtils.hasAnyState(this, REQUIRED_3D_SECURE)) {
            return UserInteraction.VERIFY_3D_SECURE;
        }
        return null;
    }

    @Override
    public BrowserInteractionData getInteractionBrowserData() {
        if (ProcessStateUtils.hasAnyState(this, REQUIRED_3D_SECURE)) {
            // The page comes as base64 HTML from the process state, and the done URL tells the
            // browser step when to end; both are null if the properties are missing.
            return BrowserInteractionData.builder()
                    .base64HtmlData(getProperty(Property.BROWSER_3D_SECURE_HTML))
                    .doneUrl(getProperty(Property.BROWSER_3D_SECURE_DONE_URL))
                    .build();
        }
        return null;
    }

    @Override
    public ProcessRequest continueAfterBrowserInteraction() {
        StatefulProcessRequestBuilder builder = getProcessState().newRequestBuilder();
        addNoopActions(builder);
        addSuccessActions(builder);
        builder.addNoopAction(STATE_INTERNAL_NEED_STATE);
        builder.addNoopAction(REQUIRED_3D_SECURE);
        StatefulProcessRequest request = builder.build();
        getProcessState().runRequest(request);
        return request;
    }

    private ErrorResponseDto getResultCodeError() {
        String resultCode = getProperty(Property.RESULT_CODE);
        // Both null and "0" mean no error; any other value, including an empty string, is turned
        // into an error.
        if (resultCode != null && !"0".equals(resultCode)) {
            return new ErrorResponseDto(LogPayCreditCardConstants.ELARA_ERROR_PREFIX + resultCode, null, null, null);
        }
        return null;
    }

    private void addNoopActions(StatefulProcessRequestBuilder builder) {
        for (String state : NOOP_STATES) {
            builder.addNoopAction(state);
        }
    }

    private void addSuccessActions(StatefulProcessRequestBuilder builder) {
        // One action is shared by both success states: with a payment id and state it passes a
        // PaymentData built from the state properties to the manager, otherwise it asks the
        // manager to refresh payments; in either case the request is then finished.
        StatefulProcessRequest.StateAction action = request -> {
            if (getPaymentId() != null && getState() != null) {
                mPaymentDataManager.notifyNewPayment(new PaymentData(getPaymentId(), getMethod(), getState().getProperties(), null));
            } else {
                mPaymentDataManager.refreshPayments(false);
            }
            request.setFinished();
        };
        for (String state : SUCCESS_STATES) {
            builder.addAction(state, action);
        }
    }

    private void addSaveAction(StatefulProcessRequestBuilder builder, CreditCardData data) {
        // The card data is captured here and sent only when the process reaches
        // WAITING_FOR_CLIENT_KEN.
        builder.addAction(WAITING_FOR_CLIENT_KEN, request -> sendKenRequest(data, request));
        // Cancels the stored Elara call, if one was started, as cleanup for
        // WAITING_FOR_CLIENT_KEN; onFailure then sees a cancelled call and stores no error.
        builder.setCleanupAction(WAITING_FOR_CLIENT_KEN, request -> {
            if (mKenCall != null) {
                mKenCall.cancel();
            }
        });
    }

    private void sendKenRequest(CreditCardData data, StatefulProcessRequest request) {
        String pan = data.getPan();
        // Expiry values are sent as plain decimal strings without padding, for example month 3
        // becomes "3".
        String year = Integer.toString(data.getExpireYear());
        String month = Integer.toString(data.getExpireMonth());
        String cvv = data.getCvv();

        String clientId = getProperty(Property.CLIENT_ID);
        // The process id set by initProcessId after createPayment is sent as the Sid field.
        String sid = getProcessId();
        String mac = getProperty(Property.MAC);
        String replyUri = getProperty(Property.CALLBACK_URL);
        // Client id, MAC and reply URI must come from the process state; if any is missing the
        // request fails at once without a network call, while card fields are sent unchecked.
        if (clientId == null || mac == null || replyUri == null) {
            request.setThrowable(new RuntimeException("Missing properties for KEN request"));
            return;
        }
        // Stored in mKenCall before enqueueing so the cleanup action can cancel this call.
        Call<Void> call = mKenCall = mElaraApi.requestKen(pan, year, month, cvv, clientId, sid, mac, replyUri);
        // state polling is paused until the KEN request has been accepted
        request.setRequireStateUpdates(false);
        // A successful HTTP status turns state updates back on, a non-successful status fails the
        // request with a ResponseException holding the response, and a network failure fails it
        // unless the call was cancelled.
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    request.setRequireStateUpdates(true);
                } else {
                    request.setThrowable(new ResponseException(response));
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!call.isCanceled()) {
                    request.setThrowable(t);
                }
            }
        });
    }
}
