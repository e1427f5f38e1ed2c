/*
 * Registers a SEPA direct-debit mandate as a payment process bound to state machine REGISTER for
 * the LOGPAY_SEPA method. saveSepaData builds a request whose start action reads customer data and
 * sends it, together with holder, IBAN, BIC and prenotification, to the payment API on an I/O
 * thread, then stores the returned process id on the main thread. waitForSaveCompletion runs a
 * request with only the completion actions, so it can wait on a registration without sending data
 * again. Both requests finish in REGISTER_SUCCESS, where the new payment is reported to the data
 * manager or, lacking an id or state, a payment refresh is triggered.
 */
package de.rendavia.core.payment.logpaysepa;

import com.google.gson.JsonObject;

import de.rendavia.core.client.gson.GsonUtils;
import de.rendavia.core.customer.CustomerDataProvider;
import de.rendavia.core.model.payment.SepaData;
import de.rendavia.core.model.payment.base.PaymentData;
import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.payment.base.BasePaymentProcess;
import de.rendavia.core.payment.base.PaymentApi;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.payment.process.SepaPaymentProcess;
import de.rendavia.core.process.api.request.ProcessRequest;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.process.request.StatefulProcessRequest;
import de.rendavia.core.process.request.StatefulProcessRequestBuilder;
import de.rendavia.core.sso.LoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

public class LogpaySepaPaymentProcess extends BasePaymentProcess implements SepaPaymentProcess {

    /**
     * State names of the registration state machine that request actions are keyed on.
     */
    static final String STATE_INITIAL = "INITIAL";
    static final String STATE_REGISTER_ABORTED = "REGISTER_ABORTED";
    static final String STATE_REGISTER_REJECTED = "REGISTER_REJECTED";
    static final String STATE_REGISTER_SUCCESS = "REGISTER_SUCCESS";

    private final LoginManager mLoginManager;
    private final PaymentApi mPaymentApi;
    private final PaymentDataManager mPaymentDataManager;
    private final CustomerDataProvider mCustomerDataProvider;

    /**
     * Holds the registration subscription so cancel can stop it; once disposed, a
     * CompositeDisposable disposes any later addition immediately.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    LogpaySepaPaymentProcess(String uid, String companyId, ProcessStateFactory<PaymentProcessDto> stateFactory,
                             PaymentApi paymentApi, PaymentDataManager paymentDataManager,
                             LoginManager loginManager, CustomerDataProvider customerDataProvider) {
        // companyId fills the state's reference argument.
        super(stateFactory.create(uid, LogpaySepaConstants.METHOD, LogpaySepaConstants.STATEMACHINE_REGISTER, companyId),
                loginManager);
        this.mPaymentApi = paymentApi;
        this.mPaymentDataManager = paymentDataManager;
        this.mLoginManager = loginManager;
        this.mCustomerDataProvider = customerDataProvider;
    }

    @Override
    public void cancel() {
        // Stop all running subscriptions
        mDisposables.dispose();
        // Disposing first means a late API response cannot write a process id into the state after
        // the base cancel has run.
        super.cancel();
    }

    @Override
    public ProcessRequest saveSepaData(SepaData sepaData) {
        StatefulProcessRequest request = createSendDataRequest(sepaData);

        // What runRequest does depends on the current state, since actions are keyed on state
        // names; only STATE_INTERNAL_NEED_START triggers the send. The request is returned so the
        // caller can observe its outcome.
        getProcessState().runRequest(request);

        return request;
    }

    @Override
    public ProcessRequest waitForSaveCompletion() {
        // This builder lacks the start action, so this request never sends SEPA data; it only
        // reacts to the waiting, initial and success states.
        StatefulProcessRequestBuilder builder = getProcessState().newRequestBuilder();
        addCompletionStates(builder);

        StatefulProcessRequest request = builder.build();
        getProcessState().runRequest(request);

        return request;
    }

    private void sendSepaRegistrationRequest(StatefulProcessRequest request, SepaData data) {
        // Customer data is fetched first because its fields are merged into the same JSON body
        // through addToJson.
        mDisposables.add(mCustomerDataProvider.customerDataSingle().flatMap(customerData -> {
            // Prenotification is always sent as the string "false", not as a boolean.
            JsonObject jsonObject = GsonUtils.jsonObjectBuilder()
                    .property(LogpaySepaConstants.KEY_HOLDER, data.getName())
                    .property(LogpaySepaConstants.KEY_IBAN, data.getIban())
                    .property(LogpaySepaConstants.KEY_BIC, data.getBic())
                    .property(LogpaySepaConstants.KEY_PRENOTIFICATION, "false")
                    .compose(customerData::addToJson)
                    .build();

            // Uses the uid from the login manager at send time.
            return mPaymentApi.createPayment(mLoginManager.getUid(), getMethod(), jsonObject);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(response -> {
            // On success only the response's process id is stored in the state; a failure of
            // either the customer-data fetch or the API call goes to setThrowable on the request
            // instead.
            getProcessState().initProcessId(response.getProcessId());
        }, request::setThrowable));
    }

    private StatefulProcessRequest createSendDataRequest(SepaData data) {
        StatefulProcessRequestBuilder builder = getProcessState().newRequestBuilder()
                .addAction(STATE_INTERNAL_NEED_START, request -> sendSepaRegistrationRequest(request, data));
        addCompletionStates(builder);

        return builder.build();
    }

    /**
     * Shared by both requests so they complete the same way.
     */
    private void addCompletionStates(StatefulProcessRequestBuilder builder) {
        // The waiting state and INITIAL are no-ops, so the request does nothing in them and stays
        // unfinished; only REGISTER_SUCCESS calls setFinished.
        builder.addNoopAction(STATE_INTERNAL_NEED_STATE)
                .addNoopAction(STATE_INITIAL)
                .addAction(STATE_REGISTER_SUCCESS, request -> {
                    String paymentId = getPaymentId();
                    PaymentProcessDto paymentProcessDto = getState();
                    // With both id and state present, the payment is built from the state's
                    // properties and pushed directly; otherwise a refresh with false is requested
                    // instead.
                    if (paymentId != null && paymentProcessDto != null) {
                        PaymentData paymentData = new PaymentData(paymentId, getMethod(), paymentProcessDto.getProperties(), null);

                        mPaymentDataManager.notifyNewPayment(paymentData);
                    } else {
                        mPaymentDataManager.refreshPayments(false);
                    }

                    request.setFinished();
                });
    }
}
