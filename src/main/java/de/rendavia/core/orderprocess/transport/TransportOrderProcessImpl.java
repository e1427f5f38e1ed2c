/*
 * Runs the transport order flow on a stateful request framework: each public request method maps
 * state names to actions in a StatefulProcessRequest, runs it on the shared process state and
 * returns it. startOrder posts the temporary order while the process still needs a start and
 * stores the process id returned, then waits through intermediate states. On
 * WAITING_FOR_PAYMENT_INTERACTION it resolves and refreshes the payment process, caches its user
 * and browser interaction, and fails the request with UserInteractionNeededException so the caller
 * can present it. States without an action reach a fallback that finishes if any finished state is
 * present and fails otherwise. The pending start call and the payment subscription are kept in
 * fields so cancel can abort them.
 */
package de.rendavia.core.orderprocess.transport;

import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.exception.RequestFailedException;
import de.rendavia.core.exception.process.FailureStateException;
import de.rendavia.core.exception.process.UndefinedProcessStateException;
import de.rendavia.core.exception.process.UserInteractionNeededException;
import de.rendavia.core.form.ErrorResponseParser;
import de.rendavia.core.model.browser.BrowserInteractionData;
import de.rendavia.core.model.error.ErrorResponseDto;
import de.rendavia.core.model.orderprocess.OrderStateDto;
import de.rendavia.core.model.orderprocess.StringResponseDto;
import de.rendavia.core.model.orderprocess.temporder.TempOrderRequest;
import de.rendavia.core.order.OrderApi;
import de.rendavia.core.orderprocess.base.BaseOrderProcessImpl;
import de.rendavia.core.payment.base.UserInteraction;
import de.rendavia.core.payment.process.BrowserInteractionProcess;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.InteractiveProcess;
import de.rendavia.core.process.ProcessStateUtils;
import de.rendavia.core.process.api.ProcessManager;
import de.rendavia.core.process.api.request.ProcessRequest;
import de.rendavia.core.process.api.state.ProcessState;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.process.request.StatefulProcessRequest;
import de.rendavia.core.process.request.StatefulProcessRequestBuilder;
import de.rendavia.core.sso.LoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.SerialDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.inject.Provider;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TransportOrderProcessImpl extends BaseOrderProcessImpl implements TransportOrderProcess {

    /**
     * Intermediate states before payment interaction; registering them as no-op actions keeps them
     * out of the fallback, which would fail the request because none of them is in
     * FINISHED_STATES.
     */
    private static final String[] NOOP_STATES = {
            TransportOrderProcessConstants.STATE_VALID_DATA,
            TransportOrderProcessConstants.STATE_INITIAL,
            TransportOrderProcessConstants.STATE_VALID_EXTERNAL_DEPENDENCIES,
            TransportOrderProcessConstants.STATE_WAITING_PAYMENT_INITIALIZATION,
            TransportOrderProcessConstants.STATE_CREATED_ORDER,
            TransportOrderProcessConstants.STATE_WAITING_FOR_PAYMENT,
    };

    /**
     * Once any of these appears in the state list, the fallback finishes the request, so ticket
     * preparation and every later state count as a placed order.
     */
    private static final Collection<String> FINISHED_STATES;

    static {
        final Set<String> finishedStates = new HashSet<>();
        Collections.addAll(finishedStates,
                TransportOrderProcessConstants.STATE_PREPARE_TICKET_AND_ENTITLEMENT,
                TransportOrderProcessConstants.STATE_SIGNING_DATA_REQUESTED,
                TransportOrderProcessConstants.STATE_SIGNED_DATA,
                TransportOrderProcessConstants.STATE_RENDERED_TICKET,
                TransportOrderProcessConstants.STATE_PREPARE_NOTIFY_SYSTEMS,
                TransportOrderProcessConstants.STATE_BACKGROUND_SYSTEMS_NOTIFIED,
                TransportOrderProcessConstants.STATE_PREPARING_MAILS,
                TransportOrderProcessConstants.STATE_HANDLED_MAILS,
                TransportOrderProcessConstants.STATE_FINALIZE_ORDER,
                TransportOrderProcessConstants.STATE_FINALIZED
        );
        // Wrapped as unmodifiable because the static set is shared by all instances.
        FINISHED_STATES = Collections.unmodifiableSet(finishedStates);
    }

    /**
     * Holds only the latest payment lookup; set disposes the previous one, and once this is
     * disposed in cancel, any later set is disposed at once.
     */
    private final SerialDisposable currentDisposable = new SerialDisposable();
    private final OrderApi mOrderApi;

    final ErrorResponseParser mErrorResponseParser;

    /**
     * Non-null only while the start-order HTTP call is in flight; the callbacks, cancel and the
     * cleanup action all clear it.
     */
    Call<?> mStartOrderCall;

    /**
     * Both interaction fields are refreshed by each payment lookup and are exposed only while the
     * state list contains WAITING_FOR_PAYMENT_INTERACTION.
     */
    private UserInteraction userInteraction;
    private BrowserInteractionData browserInteractionData;
    /**
     * Kept as a Provider so the payment process manager is resolved only when a payment lookup
     * runs.
     */
    private final Provider<ProcessManager<PaymentProcess>> paymentProcessManager;

    TransportOrderProcessImpl(final String loggedInCustomerUid,
                              final String processId,
                              final ProcessStateFactory<OrderStateDto> processStateFactory,
                              final OrderApi orderApi,
                              final LoginManager loginManager,
                              final ErrorResponseParser errorResponseParser,
                              final Provider<ProcessManager<PaymentProcess>> paymentProcessManager) {
        // The process id given here is replaced through initProcessId when the start-order call
        // returns one.
        super(processStateFactory.create(TransportOrderProcessConstants.METHOD,
                        TransportOrderProcessConstants.METHOD,
                        TransportOrderProcessConstants.STATEMACHINE_DEFAULT,
                        processId),
                loginManager);
        mOrderApi = orderApi;
        mErrorResponseParser = errorResponseParser;
        this.paymentProcessManager = paymentProcessManager;
    }

    @Override
    public void cancel() {
        // A pending start call is cancelled first, and nulling the field keeps the cleanup action
        // from cancelling it again; its onFailure then sees isCanceled and returns without
        // touching the request.
        if (mStartOrderCall != null) {
            mStartOrderCall.cancel();
            mStartOrderCall = null;
        }
        currentDisposable.dispose();
        // Runs last so the base class still unregisters the logout observer.
        super.cancel();
    }

    @Override
    public ProcessRequest startOrder(final TempOrderRequest order) {
        // The action map: no-op states, the HTTP start for need-start, a no-op for need-state,
        // failure on FAILED, the payment lookup for payment interaction, and a fallback for every
        // other state.
        final StatefulProcessRequestBuilder requestBuilder = getProcessState().newRequestBuilder();
        addNoopActions(requestBuilder);
        addCreateOrderAction(requestBuilder, order);
        requestBuilder.addNoopAction(STATE_INTERNAL_NEED_STATE);
        requestBuilder.addAction(TransportOrderProcessConstants.STATE_FAILED,
                request -> request.setThrowable(new FailureStateException(TransportOrderProcessConstants.STATE_FAILED)));
        addPaymentInteractionAction(requestBuilder);
        // Example: a state list of [RENDERED_TICKET] shares an entry with FINISHED_STATES, so the
        // request finishes, while [SOME_NEW_STATE] is disjoint and fails with the message "reached
        // state [SOME_NEW_STATE]".
        requestBuilder.setFallback(request -> {
            if (Collections.disjoint(getStateList(), FINISHED_STATES)) {
                request.setThrowable(new RequestFailedException("reached state " + getStateList()));
            } else {
                request.setFinished();
            }
        });

        final StatefulProcessRequest request = requestBuilder.build();
        // The request is already running when it is returned, so callers only observe it.
        getProcessState().runRequest(request);
        return request;
    }

    @Override
    public ProcessRequest updateStartOrderResult(boolean startOrderSuccessful) {
        final StatefulProcessRequestBuilder requestBuilder = getProcessState().newRequestBuilder();
        final ProcessState processState = getProcessState();
        // Unlike startOrder, nothing is posted here, so a process that still needs a start fails
        // at once with IllegalStateException.
        requestBuilder.addAction(STATE_INTERNAL_NEED_START, request -> request.setThrowable(new IllegalStateException("process is not started")));
        requestBuilder.addNoopAction(STATE_INTERNAL_NEED_STATE);
        requestBuilder.addNoopAction(TransportOrderProcessConstants.STATE_WAITING_FOR_PAYMENT_INTERACTION);
        addNoopActions(requestBuilder);
        // With true, WAITING_FOR_PAYMENT_INTERACTION is handled only by its no-op; a false flag
        // also registers the payment lookup for that state.
        if (!startOrderSuccessful) {
            addPaymentInteractionAction(requestBuilder);
        }
        // Same rule as in startOrder, but there is no FAILED action here, so FAILED reaches this
        // fallback and fails with RequestFailedException.
        requestBuilder.setFallback(request -> {
            if (Collections.disjoint(processState.getStateList(), FINISHED_STATES)) {
                request.setThrowable(new RequestFailedException("reached state " + processState.getStateList()));
            } else {
                request.setFinished();
            }
        });

        final StatefulProcessRequest request = requestBuilder.build();
        getProcessState().runRequest(request);
        return request;
    }

    @Override
    public UserInteraction getUserInteraction() {
        // Gating on the current state keeps an interaction cached by an earlier lookup from
        // showing once the process has moved past payment interaction.
        if (ProcessStateUtils.hasAnyState(getStateList(), TransportOrderProcessConstants.STATE_WAITING_FOR_PAYMENT_INTERACTION)) {
            return userInteraction;
        }
        return null;
    }

    @Override
    public BrowserInteractionData getInteractionBrowserData() {
        if (ProcessStateUtils.hasAnyState(getStateList(), TransportOrderProcessConstants.STATE_WAITING_FOR_PAYMENT_INTERACTION)) {
            return browserInteractionData;
        }
        return null;
    }

    private void addNoopActions(StatefulProcessRequestBuilder requestBuilder) {
        for (final String state : NOOP_STATES) {
            requestBuilder.addNoopAction(state);
        }
    }

    private void addCreateOrderAction(StatefulProcessRequestBuilder requestBuilder, TempOrderRequest request) {
        requestBuilder.addAction(STATE_INTERNAL_NEED_START, processRequest -> {
            final Call<StringResponseDto> startOrderCall = mOrderApi.startCreateOrderProcess(request);
            // Stored before enqueue so cancel and the cleanup action can abort the call while it
            // is still in flight.
            mStartOrderCall = startOrderCall;
            startOrderCall.enqueue(new Callback<StringResponseDto>() {
                @Override
                public void onResponse(Call<StringResponseDto> call, Response<StringResponseDto> response) {
                    mStartOrderCall = null;
                    if (response.isSuccessful()) {
                        final StringResponseDto result = response.body();
                        if (result != null && result.getValue() != null) {
                            // On success the value is taken as the server process id; the request
                            // is neither finished nor failed here, so later state updates decide
                            // its outcome.
                            getProcessState().initProcessId(result.getValue());
                            return;
                        }
                    }
                    // failed start: keep the process in the "need start" state with the parsed errors
                    final List<ErrorResponseDto> errors = mErrorResponseParser.parse(response).getErrors();
                    // Updating the state before failing the request means code reacting to the
                    // failure can already read these errors through getErrors; the customer uid is
                    // null when the request has no customer.
                    getProcessState().updateState(OrderStateDto.builder()
                            .customerUid(request.getCustomer() != null ? request.getCustomer().getUid() : null)
                            .stateMachineId(getStateMachineId())
                            .states(Collections.singletonList(de.rendavia.core.process.api.Process.STATE_INTERNAL_NEED_START))
                            .errors(errors).build());
                    processRequest.setThrowable(new ResponseException(response));


                }

                @Override
                public void onFailure(Call<StringResponseDto> call, Throwable t) {
                    // Cancelled calls come from cancel or the cleanup action, which have already
                    // cleared the field and left the request to the canceller.
                    if (call.isCanceled()) {
                        // ignoring
                        return;
                    }
                    mStartOrderCall = null;
                    // Network and conversion failures are passed to the request unchanged.
                    processRequest.setThrowable(t);
                }
            });
        });
        // When the request runs this cleanup for the need-start state, a start call that has not
        // answered yet is cancelled.
        requestBuilder.setCleanupAction(STATE_INTERNAL_NEED_START, processRequest -> {
            if (mStartOrderCall != null) {
                mStartOrderCall.cancel();
                mStartOrderCall = null;
            }
        });
    }

    private void addPaymentInteractionAction(StatefulProcessRequestBuilder requestBuilder) {
        requestBuilder.addAction(TransportOrderProcessConstants.STATE_WAITING_FOR_PAYMENT_INTERACTION, processRequest -> {
            // Every outcome below ends the request through setThrowable, and state updates are
            // switched off for this request while the lookup runs.
            processRequest.setRequireStateUpdates(false);
            // The lookup runs on the io scheduler and its results arrive on the main thread, so
            // the field writes and request calls below happen there.
            this.currentDisposable.set(mOrderApi.getPaymentProcess(getProcessId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(response -> {
                        // The manager key adds ".PAYMENT" to the reported method, so method "X"
                        // looks up "X.PAYMENT" with the payment process id.
                        final PaymentProcess paymentProcess =
                                this.paymentProcessManager.get().getProcess(response.getMethod() + ".PAYMENT", response.getPaymentProcessId());

                        if(paymentProcess == null) {
                            // Thrown inside flatMap, this becomes an error and reaches
                            // processRequest.setThrowable.
                            throw new UndefinedProcessStateException("Unknown method: " + response.getMethod());
                        }
                        final ProcessRequest updateProcessRequest = paymentProcess.updateProcessState();

                        // Emits the payment process only after its state update completes;
                        // disposing the chain cancels that update request.
                        return updateProcessRequest.toCompletable().doOnDispose(updateProcessRequest::cancel).toSingleDefault(paymentProcess);
                    })
                    .subscribe(paymentProcess -> {
                        // Cleared first so a lookup that yields no interaction does not leave
                        // values from an earlier one.
                        this.userInteraction = null;
                        this.browserInteractionData = null;
                        if (paymentProcess instanceof InteractiveProcess) {
                            this.userInteraction = ((InteractiveProcess) paymentProcess).getUserInteraction();
                            // Browser data is taken only from a process that is both interactive
                            // and a browser interaction process.
                            if (paymentProcess instanceof BrowserInteractionProcess) {
                                this.browserInteractionData = ((BrowserInteractionProcess) paymentProcess).getInteractionBrowserData();
                            }
                        }
                        if (this.userInteraction != null) {
                            // Finding an interaction ends the request with
                            // UserInteractionNeededException carrying it, which hands the
                            // interaction to the caller rather than finishing the request.
                            processRequest.setThrowable(new UserInteractionNeededException(this.userInteraction));
                        } else {
                            // A payment process without user interaction fails the request with
                            // UndefinedProcessStateException.
                            processRequest.setThrowable(new UndefinedProcessStateException("retrieved non-interactive process"));
                        }
                    }, processRequest::setThrowable));
        });

    }
}
