/*
 * Runs a ticket order for the UI. startTicketOrder checks tokens and payment, then gets the device
 * id and customer data to build a temporary order. The order then passes an open-confirmation
 * check, an optional duplicate check and an optional authorization step before a transport order
 * process starts. The request state, order data, process and request are fields shared by every
 * callback, and onResumedChanged uses them to pick up interrupted work. saveState and restoreState
 * keep the process id, state and token quantities so a running process can be reattached; a
 * process without an id is cancelled instead. A browser interaction parks the order in INTERACTING
 * until resumeOrderProcess continues it.
 */
package de.rendavia.ui.share.orderprocess;

import android.os.Bundle;

import dagger.Lazy;

import de.rendavia.common.CollectionUtils;
import de.rendavia.common.SafeUtils;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.cart.TempOrderFactory;
import de.rendavia.core.customer.CustomerDataProvider;
import de.rendavia.core.di.product.KnownPropertyName;
import de.rendavia.core.exception.process.UserInteractionNeededException;
import de.rendavia.core.model.browser.BrowserInteractionData;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.model.error.ErrorResponseDto;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.orderprocess.temporder.OrderPoint;
import de.rendavia.core.model.orderprocess.temporder.TempOrderItem;
import de.rendavia.core.model.orderprocess.temporder.TempOrderRequest;
import de.rendavia.core.model.payment.base.PaymentData;
import de.rendavia.core.model.station.RecentStation;
import de.rendavia.core.model.station.Station;
import de.rendavia.core.order.OrderManager;
import de.rendavia.core.orderprocess.base.OrderProcess;
import de.rendavia.core.orderprocess.transport.TransportOrderProcess;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.process.api.ProcessManager;
import de.rendavia.core.process.api.request.ProcessRequest;
import de.rendavia.core.process.api.state.ProcessState;
import de.rendavia.core.process.api.state.StateObservable;
import de.rendavia.core.product.ProductManager;
import de.rendavia.core.smt.SmtManager;
import de.rendavia.core.station.RecentStationRepository;
import de.rendavia.core.termsandconditions.TermsAndConditionsService;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionKeys;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.action.NullAction;
import de.rendavia.ui.share.base.BaseInteractor;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

public class OrderProcessUiManagerImpl extends BaseInteractor<OrderProcessUiManager.Listener> implements
        ProcessRequest.Listener, StateObservable.Listener<ProcessState>,
        DuplicateOrderVerifier.Listener, OrderProcessUiManager {

    /**
     * Each Bundle key starts with the class name so it is distinct from other keys in the same
     * Bundle.
     */
    private static final String SAVE_REQUEST_STATE = OrderProcessUiManagerImpl.class.getName() + ".REQUEST_STATE";
    private static final String SAVE_PROCESS_ID = OrderProcessUiManagerImpl.class.getName() + ".PROCESS_ID";
    private static final String SAVE_TOKEN_QUANTITY = OrderProcessUiManagerImpl.class.getName() + "" +
            ".TOKEN_QUANTITY";
    private static final String SAVE_TOKEN_PACKAGE_TOKENS_QUANTITY = OrderProcessUiManagerImpl.class.getName() + "" +
            ".TOKEN_PACKAGE_TOKENS_QUANTITY";
    private static final String SAVE_HANDLED_BROWSER_INTERACTION = OrderProcessUiManagerImpl.class.getName() + ""
            + ".HANDLED_BROWSER_INTERACTION";

    /**
     * Collects the subscriptions for the open-confirmation check, the customer data fetch and the
     * recent-station save.
     */
    private final CompositeDisposable mDisposables = new CompositeDisposable();
    private final ActionRegistry mActionRegistry;
    private final ProductManager mProductManager;
    private final OrderProcessErrorHandlerFactory mErrorHandlerFactory;
    private final ProcessManager<OrderProcess> mProcessManager;
    private final PaymentDataManager mPaymentDataManager;
    private final Lazy<TempOrderFactory> mTempOrderFactory;
    private final OrderManager mOrderManager;
    private final DuplicateOrderVerifier mDuplicateOrderVerifier;
    private final CustomerDataProvider mCustomerDataProvider;
    private final SmtManager mSmtManager;
    private final RecentStationRepository mRecentStationRepository;
    private final TimeSource mTimeSource;
    private final TermsAndConditionsService mTermsAndConditionsService;

    /**
     * Starts as NONE; restoreState only restores saved state while this is still NONE.
     */
    private RequestState mRequestState = RequestState.NONE;
    /**
     * Set only in startOrderProcess or restoreState, so it stays null while the order is still in
     * its checks.
     */
    private OrderProcess mOrderProcess;
    /**
     * Besides carrying order details, a null value marks an order as cleared or cancelled: the
     * verifier callbacks and onProcessRequestFinished then do nothing.
     */
    private OrderData mOrderData;
    /**
     * The request of the running order process.
     */
    private ProcessRequest mOrderRequest;

    /**
     * Remember if a browser interaction got handled or is in progress so we can resume the order process properly.
     */
    private boolean mHandledBrowserInteraction;

    /**
     * The current state of the generate order request.
     */
    private enum RequestState {
        /**
         * NONE means no order is underway. VERIFIED means the open-confirmation check passed.
         * ACTIVE means a process request is running. INTERACTING means the process waits for a
         * browser interaction.
         */
        NONE, VERIFIED, ACTIVE, INTERACTING
    }

    @Inject
    OrderProcessUiManagerImpl(ActionRegistry actionRegistry, ProductManager productManager,
                              OrderProcessErrorHandlerFactory errorHandlerFactory,
                              ProcessManager<OrderProcess> processManager,
                              PaymentDataManager paymentDataManager,
                              Lazy<TempOrderFactory> tempOrderFactory,
                              @Named("only_active_orders") OrderManager orderManager,
                              DuplicateOrderVerifier duplicateOrderVerifier,
                              CustomerDataProvider customerDataProvider,
                              SmtManager smtManager,
                              RecentStationRepository recentStationRepository,
                              TimeSource timeSource,
                              TermsAndConditionsService termsAndConditionsService) {
        mActionRegistry = actionRegistry;
        mProductManager = productManager;
        mErrorHandlerFactory = errorHandlerFactory;
        mProcessManager = processManager;
        mPaymentDataManager = paymentDataManager;
        mTempOrderFactory = tempOrderFactory;
        mOrderManager = orderManager;
        mDuplicateOrderVerifier = duplicateOrderVerifier;
        mCustomerDataProvider = customerDataProvider;
        mSmtManager = smtManager;
        mRecentStationRepository = recentStationRepository;
        mTimeSource = timeSource;
        // Registers this instance so the duplicate verifier's results arrive in onOrderVerified,
        // onDuplicateOrder and onVerificationFailure.
        mDuplicateOrderVerifier.setListener(this);
        mTermsAndConditionsService = termsAndConditionsService;
    }

    @Override
    protected void onResumedChanged(boolean resumed) {
        super.onResumedChanged(resumed);
        if (resumed) {
            mDuplicateOrderVerifier.setResumed(true);
            if (mOrderRequest != null && mRequestState == RequestState.ACTIVE) {
                startListen();
            } else if (mOrderData != null && mRequestState == RequestState.VERIFIED) {
                continueStartOrderAfterOpenConfirmationCheck(mOrderData);
            }
        } else {
            cancelIfUnpersistable();
            if (mOrderRequest != null) {
                mOrderRequest.removeListener(this);
                // Assumes a process exists whenever a request exists, which holds because both are
                // set together in startOrderProcess and restoreState.
                mOrderProcess.removeStateListener(this);
            }
            mDuplicateOrderVerifier.setResumed(false);
        }
    }

    @Override
    public void startTicketOrder(Collection<CartProduct> cartItemList, String paymentId,
                                 boolean skipDuplicateCheck, boolean checkAuthorization) {
        // Adds the stored token quantity to the cart's net token sum. Example: a stored quantity
        // of 2 and a cart product costing 5 gives 2 + 0 - 5 = -3, so onRedeemTokenError receives
        // 3, the number of tokens missing.
        int requiredMobileTokens = getTokens() + getTotalTokenPackageQuantity(cartItemList);
        if (requiredMobileTokens < 0) {
            getListener().onRedeemTokenError(-requiredMobileTokens);
            return;
        }

        PaymentData paymentMethod = null;
        // A payment method is looked up only if some cart item has no token quantity; an all-token
        // cart leaves paymentMethod null.
        if (isPaymentRequired(cartItemList)) {
            paymentMethod = mPaymentDataManager.getPaymentById(paymentId);
            if (paymentMethod == null) {
                callNoPaymentListener();
                return;
            }
        }

        // confirmedDuplicates true skips the duplicate verifier, and authorized true skips the
        // authorization action. tokenQuantity is not set here and stays 0.
        startOrderWithData(cartItemList, paymentMethod, OrderData.builder()
                .confirmedDuplicates(skipDuplicateCheck)
                .tokenPackageTokensQuantity(getTotalTokenPackageQuantity(cartItemList))
                .authorized(checkAuthorization));
    }

    /**
     * Reads the "token_quantity" property of the first TOKEN payment as text and parses it.
     * Returns 0 when there is no such payment, no properties or no such key. A non-numeric value
     * makes parseInt throw NumberFormatException.
     */
    private int getTokens() {
        int spentTokens = 0;

        PaymentData tokenPayment = mPaymentDataManager.getFirstPaymentByMethod("TOKEN");
        if (tokenPayment != null) {
            Map safePaymentProps = SafeUtils.safe(tokenPayment.getProperties());
            if (safePaymentProps != null) {
                String tokenNumber = (String) safePaymentProps.get("token_quantity");
                if (tokenNumber != null) {
                    spentTokens = Integer.parseInt(tokenNumber);
                }
            }
        }
        return spentTokens;
    }

    /**
     * Net token sum over the cart: package token quantities count as plus and product token
     * quantities as minus. Example: a package of 10, then products costing 3 and 2, gives 10 - 3 -
     * 2 = 5.
     */
    private int getTotalTokenPackageQuantity(Collection<CartProduct> cartItemList) {
        int requiredMobileTokens = 0;
        for (CartProduct item : cartItemList) {
            FieldValue packageTokenQuantityFieldValue = item.getFieldValue(KnownPropertyName.TOKEN_PACKAGE_TOKENS_QUANTITY
                    .getPropertyIdent());
            if (!packageTokenQuantityFieldValue.isEmpty()) {
                requiredMobileTokens = requiredMobileTokens + packageTokenQuantityFieldValue.getInt();
            }

            FieldValue productTokenQuantityFieldValue = item.getFieldValue(KnownPropertyName.TOKEN_QUANTITY
                    .getPropertyIdent());
            if (!productTokenQuantityFieldValue.isEmpty()) {
                requiredMobileTokens = requiredMobileTokens - productTokenQuantityFieldValue.getInt();
            }
        }
        return requiredMobileTokens;
    }

    /**
     * True as soon as one product lacks a TOKEN_QUANTITY value, meaning that product is not paid
     * with tokens.
     */
    private boolean isPaymentRequired(Collection<CartProduct> cartItemList) {
        return CollectionUtils.contains(cartItemList, product -> {
            FieldValue fieldValue = product.getFieldValue(KnownPropertyName.TOKEN_QUANTITY
                    .getPropertyIdent());
            return fieldValue.isEmpty();
        });
    }

    /**
     * The check runs on the io scheduler and reports on the main thread. An emitted response means
     * an open confirmation exists, and the order fails with OPEN_CONFIRMATION. An error fails it
     * with OTHER. Completion without a value lets the order continue. Failures that arrive while
     * paused are not reported.
     */
    private void startOrder(OrderData orderData) {
        getListener().onOrderStateChanged("CHECK_OPEN_CONFIRMATION");
        mDisposables.add(mTermsAndConditionsService.checkOpenConfirmation()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (isResumed()) {
                        getListener().onOrderFailed();
                        getListener().onOrderProcessError(Error.OPEN_CONFIRMATION, new RuntimeException("open " +
                                "confirmation"));
                    }
                }, throwable -> {
                    if (isResumed()) {
                        getListener().onOrderFailed();
                        getListener().onOrderProcessError(Error.OTHER, throwable);
                    }
                }, () -> {
                    // VERIFIED and the order data are set before the resume check so that
                    // onResumedChanged can continue the order later.
                    mRequestState = RequestState.VERIFIED;
                    mOrderData = orderData;
                    if (isResumed()) {
                        continueStartOrderAfterOpenConfirmationCheck(orderData);
                    }
                }));
    }

    /**
     * Applies the remaining gates in order: duplicate verification, then authorization, then
     * process start. The browser-interaction flag is reset because a new run begins here. The
     * verifier's answer comes back through onOrderVerified, which goes through startOrder again.
     */
    private void continueStartOrderAfterOpenConfirmationCheck(OrderData orderData) {
        mOrderData = orderData;
        mHandledBrowserInteraction = false;
        if (!mOrderData.isConfirmedDuplicates()) {
            getListener().onOrderStateChanged("VERIFY_DUPLICATES");
            mDuplicateOrderVerifier.startVerifyTempOrder(mOrderData.getOrder());
        } else if (!mOrderData.isAuthorized()) {
            Action action = mActionRegistry.get("order_authorization");
            // With no "order_authorization" action registered, the registry yields
            // NullAction.INSTANCE and the order starts without authorization.
            if (action == NullAction.INSTANCE) {
                startOrderProcess(mOrderData);
            } else {
                getListener().onOrderStateChanged("AUTHORIZE_ORDER");
                // Hands the authorization action to the listener with REQUEST_AUTHORIZE.
                getListener().onOrderProcessAction(action, REQUEST_AUTHORIZE);
            }
        } else {
            startOrderProcess(mOrderData);
        }
    }

    /**
     * Records recent stations, creates a process in the "_Default" group, starts it with the
     * temporary order, moves the state from VERIFIED to ACTIVE and attaches listeners.
     */
    private void startOrderProcess(OrderData orderData) {
        saveRecentStations(orderData);
        // Create order process
        TransportOrderProcess process = mProcessManager.createNewProcess("_Default",
                TransportOrderProcess.class);
        mOrderProcess = process;

        // Start order process and update UI
        mOrderRequest = process.startOrder(orderData.getOrder());
        mRequestState = RequestState.ACTIVE;
        startListen();
    }

    /**
     * Builds one RecentStation per order item that has a validity start point, all stamped with
     * the same current time from TimeSource. The save, followed by limitRecentStations, runs on
     * the io scheduler without waiting for its result. An empty list saves nothing.
     */
    private void saveRecentStations(OrderData orderData) {
        List<RecentStation> recentStationList = new ArrayList<>();
        for (TempOrderItem tempOrderItem : orderData.mOrder.getOrderItems()) {
            OrderPoint validityStartPoint = tempOrderItem.getValidityStartPoint();
            if (validityStartPoint != null) {
                RecentStation recentStation = RecentStation.builder()
                        .lastUse(new Date(mTimeSource.getEpochMillis()))
                        .station(Station.builder().stationId(validityStartPoint.getPointId())
                                .name(validityStartPoint.getName())
                                .region(validityStartPoint.getRegion())
                                .build())
                        .build();
                recentStationList.add(recentStation);
            }
        }
        if (!recentStationList.isEmpty()) {
            mDisposables.add(Completable.fromAction(
                    () -> mRecentStationRepository.saveRecentStations(recentStationList))
                    .doOnComplete(mRecentStationRepository::limitRecentStations)
                    .subscribeOn(Schedulers.io())
                    .subscribe());
        }
    }

    /**
     * Two asynchronous steps come first: the device id through a callback, then customer data
     * observed on the main thread. Only then does the lazily obtained factory build the
     * TempOrderRequest and complete the builder. A failure in either step goes to
     * handleFailedOrder with an empty server error list.
     */
    private void startOrderWithData(Collection<CartProduct> cartItemList, final PaymentData paymentMethod,
                                    final OrderData.OrderDataBuilder orderDataBuilder) {
        getListener().onOrderStateChanged("RETRIEVE_CUSTOMER_DATA");
        mSmtManager.getDeviceId(new SmtManager.DeviceIdCallback() {
            @Override
            public void onDeviceId(String deviceId) {
                mDisposables.add(mCustomerDataProvider.customerDataSingle()
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(customerData -> {
                    TempOrderRequest tmpOrder = mTempOrderFactory.get().createOrder(cartItemList,
                            paymentMethod, customerData, deviceId);
                    orderDataBuilder.order(tmpOrder);
                    startOrder(orderDataBuilder.build());
                }, throwable -> handleFailedOrder(throwable, Collections.emptyList())));
            }

            @Override
            public void onError(Throwable throwable) {
                handleFailedOrder(throwable, Collections.emptyList());
            }
        });
    }

    /**
     * Publishes right after attaching, so a request that finished while listeners were detached is
     * reported now.
     */
    private void startListen() {
        mOrderProcess.addStateListener(this);
        mOrderRequest.addListener(this);
        publishProcessState();
    }

    /**
     * cancelIfUnpersistable runs first, so an order whose process has no id is ended rather than
     * saved. The state is stored by ordinal, so reordering the enum changes what earlier bundles
     * restore to.
     */
    @Override
    public void saveState(Bundle outState) {
        cancelIfUnpersistable();
        outState.putString(SAVE_PROCESS_ID, mOrderProcess == null ? null : mOrderProcess.getProcessId());
        outState.putInt(SAVE_REQUEST_STATE, mRequestState.ordinal());
        outState.putBoolean(SAVE_HANDLED_BROWSER_INTERACTION, mHandledBrowserInteraction);
        // Token quantities are saved only when order data exists; restoreState then reads 0 for
        // missing keys.
        if (mOrderData != null) {
            outState.putInt(SAVE_TOKEN_QUANTITY, mOrderData.getTokenQuantity());
            outState.putInt(SAVE_TOKEN_PACKAGE_TOKENS_QUANTITY, mOrderData.getTokenPackageTokensQuantity());
        }
    }

    /**
     * Cancels a running order whose process has no id, since it cannot be restored later.
     */
    private void cancelIfUnpersistable() {
        // True when an order is underway but there is no process or its id is null. Example: a
        // VERIFIED order paused before startOrderProcess has no process yet, so it is reset to
        // NONE and the listener gets onOrderFailed.
        if (mRequestState != RequestState.NONE
                && (mOrderProcess == null ? null : mOrderProcess.getProcessId()) == null) {
            mRequestState = RequestState.NONE;
            if (mOrderRequest != null) {
                mOrderRequest.removeListener(this);
            }
            if (mOrderProcess != null) {
                mOrderProcess.removeStateListener(this);
                // Listeners are removed before cancel, so any callback caused by the cancel does
                // not reach this instance.
                mOrderProcess.cancel();
            }
            mOrderProcess = null;
            mOrderRequest = null;
            mOrderData = null;
            getListener().onOrderFailed();
        }
    }

    @Override
    public void restoreState(Bundle savedState) {
        // Don't restore anything in case something was already launched
        if (savedState == null || mRequestState != RequestState.NONE) {
            return;
        }

        // Bundle.getInt returns 0 for a missing key, which maps to NONE.
        mRequestState = RequestState.values()[savedState.getInt(SAVE_REQUEST_STATE)];
        mOrderData = null;
        mOrderProcess = null;
        mOrderRequest = null;
        if (mRequestState != RequestState.NONE) {
            String processId = savedState.getString(SAVE_PROCESS_ID);
            // Without a saved process id nothing can be reattached, so the state falls back to
            // NONE.
            if (processId == null) {
                mRequestState = RequestState.NONE;
                return;
            }
            mHandledBrowserInteraction = savedState.getBoolean(SAVE_HANDLED_BROWSER_INTERACTION);

            // Looks the process up in the same "_Default" group it was created in. A null result
            // means the manager no longer holds it, and the state resets.
            mOrderProcess = mProcessManager.getProcess("_Default", processId);

            if (mOrderProcess == null) {
                mRequestState = RequestState.NONE;
                return;
            }

            // The rebuilt order data has only token quantities: order is null and both flags are
            // false. onProcessRequestFinished therefore sends an empty TempOrderRequest to the
            // order manager.
            mOrderData = OrderData.builder()
                    .tokenQuantity(savedState.getInt(SAVE_TOKEN_QUANTITY))
                    .tokenPackageTokensQuantity(savedState.getInt(SAVE_TOKEN_PACKAGE_TOKENS_QUANTITY))
                    .build();

            // Only ACTIVE reattaches a request. For INTERACTING the process alone is kept so that
            // resumeOrderProcess can continue it.
            if (mRequestState == RequestState.ACTIVE) {
                // Reuses the process's last request. If there is none, updateStartOrderResult
                // creates one, passing whether the browser interaction was already handled.
                mOrderRequest = mOrderProcess.getLastRequest();
                if (mOrderRequest == null) {
                    mOrderRequest = mOrderProcess.updateStartOrderResult(
                            mHandledBrowserInteraction);
                }
                // When paused, listening is deferred to onResumedChanged, which reattaches because
                // the state is ACTIVE and a request exists.
                if (isResumed()) {
                    startListen();
                }
            }
        }
    }

    @Override
    public void onProcessRequestFinished(ProcessRequest request) {
        // The state is reset first, so even a cancelled order leaves NONE behind.
        mRequestState = RequestState.NONE;
        if (mOrderData == null) {
            // Cancelled
            return;
        }
        // The payment manager is told about token and token-package quantities only when they are
        // non-zero. The general completion notice is sent every time.
        if (mOrderData.getTokenQuantity() != 0) {
            mPaymentDataManager.notifyTokenOrderCompleted(mOrderData.getTokenQuantity());
        }
        if (mOrderData.getTokenPackageTokensQuantity() != 0) {
            mPaymentDataManager.notifyTokenPackageOrderCompleted(mOrderData.getTokenPackageTokensQuantity());
        }
        mPaymentDataManager.notifyOrderCompleted();
        if (mOrderData.getOrder() != null) {
            mOrderManager.notifyOrderFinished(mOrderData.getOrder());
        } else {
            mOrderManager.notifyOrderFinished(TempOrderRequest.builder().build());
        }
        mOrderData = null;
        // Only the process state listener is removed here; the request is dropped by clearing the
        // field.
        mOrderProcess.removeStateListener(this);
        mOrderRequest = null;
        mHandledBrowserInteraction = false;
        getListener().onOrderFinished();
    }

    @Override
    public void onProcessRequestFailed(ProcessRequest request, Throwable throwable) {
        // Order data, request and browser flag are cleared before the branch, so an interaction
        // always starts from a clean request.
        mOrderData = null;
        mOrderRequest = null;
        mHandledBrowserInteraction = false;
        mOrderProcess.removeStateListener(this);
        BrowserInteractionData interactionData = mOrderProcess.getInteractionBrowserData();
        // A UserInteractionNeededException with browser data moves the order to INTERACTING and
        // opens the "webview" action with that data under REQUEST_INTERACTION. The process stays
        // referenced for resumeOrderProcess. Any other failure ends the order and maps the process
        // errors.
        if (throwable instanceof UserInteractionNeededException && interactionData != null) {
            mRequestState = RequestState.INTERACTING;
            Action action = mActionRegistry.get("webview");
            action.initArguments().putParcelable(ActionKeys.Extra.BROWSER_DATA, interactionData);
            getListener().onOrderProcessAction(action, REQUEST_INTERACTION);
        } else {
            mRequestState = RequestState.NONE;
            handleFailedOrder(throwable, mOrderProcess.getErrors());
        }
    }

    @Override
    public void onProcessStateChanged(ProcessState state) {
        // Changes that arrive while paused are not published; startListen publishes the current
        // state on resume.
        if (isResumed()) {
            publishProcessState();
        }
    }

    @Override
    public void onOrderVerified() {
        if (mOrderData != null) {
            startOrder(mOrderData.toBuilder().confirmedDuplicates(true).build());
        }
    }

    @Override
    public void onDuplicateOrder() {
        // A null check drops verifier results for an order that was already cleared.
        if (mOrderData != null) {
            mOrderData = null;
            getListener().onOrderFailed();
            getListener().onOrderProcessError(Error.DUPLICATE_ORDER,
                    new Throwable());
        }
    }

    @Override
    public void onVerificationFailure(final Throwable throwable) {
        if (mOrderData != null) {
            mOrderData = null;
            getListener().onOrderFailed();
            getListener().onOrderProcessError(Error.OTHER, throwable);
        }
    }

    @Override
    public void onAuthorizationError() {
        // The listener hears of the failure even when no order data was held.
        if (mOrderData != null) {
            mOrderData = null;
        }
        getListener().onOrderFailed();
    }

    @Override
    public void resumeOrderProcess() {
        if (mRequestState == RequestState.INTERACTING) {
            mHandledBrowserInteraction = true;
            mOrderRequest = mOrderProcess.updateStartOrderResult(true);
            mRequestState = RequestState.ACTIVE;
            startListen();
        }
    }

    private void callNoPaymentListener()
    {
        OrderProcessUiManager.Error error;
        if (mPaymentDataManager.getPaymentDataList().isEmpty()) {
            error = OrderProcessUiManager.Error.NO_PAYMENT_SET_SUGGEST_ADD;
        } else {
            error = OrderProcessUiManager.Error.NO_PAYMENT_SET;
        }
        getListener().onOrderFailed();
        getListener().onOrderProcessError(error, new Exception());
    }

    /**
     * A finished request is reported through the failure path when it has a throwable, otherwise
     * through onOrderFinished, and then both fields are cleared. An unfinished request reports the
     * process states joined with ", ". Example: ["A", "B"] becomes "A, B".
     */
    private void publishProcessState() {
        if (mOrderRequest != null) {
            if (mOrderRequest.isFinished()) {
                if (mOrderRequest.getThrowable() != null) {
                    handleFailedOrder(mOrderRequest.getThrowable(),
                            mOrderProcess.getErrors());
                } else {
                    getListener().onOrderFinished();
                }
                mOrderData = null;
                mOrderRequest = null;
            } else {
                Collection<String> stateList = mOrderProcess.getStateList();
                StringBuilder stateText = new StringBuilder();
                String counter = "";
                for (String state : stateList) {
                    stateText.append(counter).append(state);
                    counter = ", ";
                }
                getListener().onOrderStateChanged(stateText);
            }
        }
    }

    /**
     * onOrderFailed always comes first, then one outcome. Customer errors open
     * "customer_data_entry" with those errors under REQUEST_PURCHASE. If there are no product or
     * global errors, the result is OTHER. Otherwise products are force-updated and the global
     * errors are scanned for token codes.
     */
    private void handleFailedOrder(Throwable throwable, List<ErrorResponseDto> errorList) {
        getListener().onOrderFailed();
        OrderProcessErrorHandler orderProcessErrorHandler = mErrorHandlerFactory.create(errorList);

        List customerErrors = orderProcessErrorHandler.getMappedCustomerErrors();
        if (!customerErrors.isEmpty()) {
            Action action = mActionRegistry.get("customer_data_entry");
            // Copied into an ArrayList because Bundle.putParcelableArrayList accepts only that
            // type.
            action.initArguments().putParcelableArrayList(ActionKeys.Extra.FORM_ERRORS,
                    new ArrayList<>(customerErrors));
            getListener().onOrderProcessAction(action, REQUEST_PURCHASE);
        } else {
            Collection isProdErrList = orderProcessErrorHandler.getProductErrors();
            Collection isGlobErrList = orderProcessErrorHandler.getGlobalErrors();
            if (isProdErrList.isEmpty() && isGlobErrList.isEmpty()) {
                getListener().onOrderProcessError(OrderProcessUiManager.Error.OTHER, throwable);
            } else {
                mProductManager.forceUpdate(false);
                // The first matching global error decides the result and returns. Example: global
                // errors [an unknown code, "order_service.token.payment.method.not.allowed"] with
                // one stored payment give INIT_PAYMENT_SUGGEST_ADD.
                for (ErrorResponseDto errorResponse : (Collection<ErrorResponseDto>) isGlobErrList) {
                    String errorCode = errorResponse.getErrorCode();
                    if ("order_service.token.maximum.tokens.reached".equals(errorCode)) {
                        getListener().onOrderProcessError(OrderProcessUiManager.Error.MAXIMUM_TOKENS_REACHED,
                                throwable);
                        return;
                    } else if ("order_service.token.payment.method.not.allowed".equals(errorCode)) {
                        // With two or more stored payment entries the user is pointed to choose
                        // another (INIT_PAYMENT); with fewer, to add one.
                        if (mPaymentDataManager.getPaymentDataList().size() >= 2) {
                            getListener().onOrderProcessError(OrderProcessUiManager.Error.INIT_PAYMENT,
                                    throwable);
                        } else {
                            getListener().onOrderProcessError(OrderProcessUiManager.Error.INIT_PAYMENT_SUGGEST_ADD,
                                    throwable);
                        }
                        return;
                    }
                }
                // Reached when product or global errors exist but no token code matched.
                getListener().onOrderProcessError(OrderProcessUiManager.Error.MISSING_PRODUCT, throwable);
            }
        }
    }

    /**
     * Holds one order attempt immutably. Changes go through toBuilder, which makes a new instance.
     * Fields never set on the builder keep Java defaults: null order, 0 quantities and false
     * flags.
     */
    private static class OrderData {
        private final TempOrderRequest mOrder;
        private final int mTokenQuantity;
        private final int mTokenPackageTokensQuantity;
        private final boolean mConfirmedDuplicates;
        private final boolean mAuthorized;

        public OrderData(TempOrderRequest order, int tokenQuantity,
                         int tokenPackageTokensQuantity,
                         boolean confirmedDuplicates,
                         boolean authorized) {
            mOrder = order;
            mTokenQuantity = tokenQuantity;
            mTokenPackageTokensQuantity = tokenPackageTokensQuantity;
            mConfirmedDuplicates = confirmedDuplicates;
            mAuthorized = authorized;
        }

        public static OrderDataBuilder builder() {
            return new OrderDataBuilder();
        }

        public TempOrderRequest getOrder() {
            return this.mOrder;
        }

        public int getTokenQuantity() {
            return this.mTokenQuantity;
        }

        public int getTokenPackageTokensQuantity() {
            return this.mTokenPackageTokensQuantity;
        }

        public boolean isConfirmedDuplicates() {
            return this.mConfirmedDuplicates;
        }

        public boolean isAuthorized() {
            return this.mAuthorized;
        }

        /**
         * Copies all five fields; onOrderVerified uses it to change only confirmedDuplicates.
         */
        public OrderDataBuilder toBuilder() {
            return new OrderDataBuilder().order(mOrder).tokenQuantity(mTokenQuantity).tokenPackageTokensQuantity(mTokenPackageTokensQuantity).confirmedDuplicates(mConfirmedDuplicates).authorized(mAuthorized);
        }

        public static class OrderDataBuilder {
            private TempOrderRequest order;
            private int tokenQuantity;
            private int tokenPackageTokensQuantity;
            private boolean confirmedDuplicates;
            private boolean authorized;

            OrderDataBuilder() {
            }

            public OrderDataBuilder order(TempOrderRequest order) {
                this.order = order;
                return this;
            }

            public OrderDataBuilder tokenQuantity(int tokenQuantity) {
                this.tokenQuantity = tokenQuantity;
                return this;
            }

            public OrderDataBuilder tokenPackageTokensQuantity(int tokenPackageTokensQuantity) {
                this.tokenPackageTokensQuantity = tokenPackageTokensQuantity;
                return this;
            }

            public OrderDataBuilder confirmedDuplicates(boolean confirmedDuplicates) {
                this.confirmedDuplicates = confirmedDuplicates;
                return this;
            }

            public OrderDataBuilder authorized(boolean authorized) {
                this.authorized = authorized;
                return this;
            }

            public OrderData build() {
                return new OrderData(order, tokenQuantity, tokenPackageTokensQuantity, confirmedDuplicates, authorized);
            }

            /**
             * Lists all five builder fields by name with their current values.
             */
            @Override
            public String toString() {
                return "OrderProcessUiManagerImpl.OrderData.OrderDataBuilder(order=" + this.order + ", tokenQuantity=" + this.tokenQuantity + ", tokenPackageTokensQuantity=" + this.tokenPackageTokensQuantity + ", confirmedDuplicates=" + this.confirmedDuplicates + ", authorized=" + this.authorized + ")";
            }
        }
    }
}
