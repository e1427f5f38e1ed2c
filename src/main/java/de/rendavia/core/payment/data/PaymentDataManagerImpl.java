/*
 * Keeps the logged-in user's payment data list and default payment in memory, mirrors them to a
 * one-row local cache, and refreshes them from the server. On construction it loads the cache in
 * the background, and only then emits on an init subject that both refreshes and deletes wait for.
 * Local edits (new payment, deletion, token counts, new default) are queued as functions. Before
 * the next full fetch they are applied to the current state, saved and published, and the fetched
 * data then replaces them. State changes go out as local broadcasts, and a change of user drops
 * all in-memory, cached and pending data.
 */
package de.rendavia.core.payment.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.util.Pair;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.common.CollectionUtils;
import de.rendavia.common.Iso8601;
import de.rendavia.common.ObjectUtils;
import de.rendavia.common.SafeUtils;
import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.exception.ResponseException;
import de.rendavia.core.model.payment.base.PaymentData;
import de.rendavia.core.model.payment.base.PaymentDatasResponse;
import de.rendavia.core.payment.base.PaymentConstants;
import de.rendavia.core.payment.delete.DeletePaymentProcess;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.api.ProcessManager;
import de.rendavia.core.process.api.request.ProcessRequest;
import de.rendavia.core.sso.LoginManager;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.CheckReturnValue;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import javax.inject.Inject;
import de.rendavia.core.di.scope.ApplicationScope;

@AnyThread
@ApplicationScope
public class PaymentDataManagerImpl implements ApplicationFocusListener, PaymentDataManager {
    /**
     * Holds the default payment UID and is set only on the main thread through applyResponseData,
     * so getDefaultPaymentUid returns the same value that observers receive.
     */
    private final MutableLiveData<String> mDefaultPaymentDataUid = new MutableLiveData<>();
    /**
     * The user the held data belongs to; updateLoginState compares against it to detect a user
     * change, and the API calls send it.
     */
    private String mCurrentUid;
    /**
     * applyResponseData replaces this reference rather than copying into it.
     */
    private List<PaymentData> mPayments = new ArrayList<>();
    /**
     * True from subscribing to an update chain until its success or error; disposing the chain
     * does not reset it, so updateLoginState clears it by hand.
     */
    private boolean mUpdating;
    /**
     * Running cache load; DisposableHelper.set disposes the previous value when it is replaced.
     */
    private final AtomicReference<Disposable> mInitDisposable = new AtomicReference<>();
    /**
     * Running server update; each startUpdate disposes the previous one, so at most one runs.
     */
    private final AtomicReference<Disposable> mUpdateDisposable = new AtomicReference<>();
    /**
     * Emits true once the cache load has ended, been skipped or been abandoned; as a
     * BehaviorSubject it hands that value to later firstOrError subscribers at once, while earlier
     * ones wait.
     */
    private final Subject<Boolean> mInitSubject = BehaviorSubject.create();
    /**
     * Queued local edits, each mapping a whole response to an edited one; they run in insertion
     * order and are dropped once applied or once a server response arrives.
     */
    private final List<Function<PaymentDatasResponse, PaymentDatasResponse>> mPredictiveChanges = new ArrayList<>();

    private final LoginManager mLoginManager;
    private final PaymentDataPeer mPaymentDataPeer;
    private final PaymentDataApi mPaymentDataApi;
    private final LocalBroadcastManager mLocalBroadcastManager;
    private final ProcessManager<PaymentProcess> paymentProcessManager;

    @Inject
    PaymentDataManagerImpl(
            LoginManager loginManager,
            PaymentDataPeer paymentDataPeer,
            PaymentDataApi paymentDataApi,
            LocalBroadcastManager localBroadcastManager,
            ProcessManager<PaymentProcess> paymentProcessManager
    ) {
        mLoginManager = loginManager;
        mPaymentDataPeer = paymentDataPeer;
        mPaymentDataApi = paymentDataApi;
        mLocalBroadcastManager = localBroadcastManager;
        this.paymentProcessManager = paymentProcessManager;

        // Only a logged-in user has cached data; the load runs on the io scheduler and its result
        // is applied on the main thread.
        String uid = mLoginManager.getUid();
        if (uid != null) {
            mCurrentUid = uid;
            DisposableHelper.set(
                    mInitDisposable,
                    Single
                            .fromCallable(() -> {
                                PaymentDatasResponse result = mPaymentDataPeer.loadPaymentData();
                                // The peer returns null for no row or unparsable JSON; this
                                // becomes an empty response, so the state is reset and broadcast
                                // instead of failing.
                                return result != null ? result : new PaymentDatasResponse(null, Collections.emptyList());
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .doAfterTerminate(() -> mInitSubject.onNext(true))
                            .subscribe(this::applyResponseData, this::handleUpdateFailure)
            );
        } else {
            // With no user there is nothing to load, so waiting callers are released immediately.
            mInitSubject.onNext(true);
        }

        mLocalBroadcastManager.registerReceiver(mReceiver, new IntentFilter(LoginManager.ACTION_STATE));
    }

    final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, @NonNull Intent intent) {
            if (LoginManager.ACTION_STATE.equals(intent.getAction())) {
                updateLoginState();
            }
        }
    };

    @Override @NonNull @UiThread
    public List<PaymentData> getPaymentDataList() {
        // A read-only view of the current list object; applyResponseData replaces the field, so
        // older views keep the old list, while the in-place clear on a user change does show
        // through.
        return Collections.unmodifiableList(mPayments);
    }

    @UiThread @Nullable
    @Override @SuppressWarnings("WeakerAccess")
    public PaymentData getPaymentById(String uid) {
        // A null UID matches nothing; otherwise a linear scan returns the first entry with an
        // equal UID.
        if (uid == null) {
            return null;
        }
        for (PaymentData item : mPayments) {
            if (uid.equals(item.getUid())) {
                return item;
            }
        }
        return null;
    }

    @SuppressWarnings("unused") @Override @UiThread
    public boolean isUpdating() {
        return mUpdating;
    }

    @SuppressWarnings("unused") @UiThread
    @Override
    public void notifyNewPayment(PaymentData payment) {
        // The change is queued, not applied here: when it runs, the new entry goes to index 0 of a
        // copy of the list current at that time, and a full refresh starts.
        addPredictiveChange((input) -> {
            ArrayList<PaymentData> items = new ArrayList<>(SafeUtils.safe(input.getPaymentDataList()));
            items.add(0, payment);
            return new PaymentDatasResponse(input.getDefaultPaymentDataUid(), items);
        });
    }

    /**
     * Keeps every entry whose UID differs, so all duplicates with that UID go; used only after a
     * confirmed deletion.
     */
    private void addPredictiveDelete(String uid) {
        addPredictiveChange((input) -> {
            List<PaymentData> items = CollectionUtils.filter(
                    SafeUtils.safe(input.getPaymentDataList()),
                    item -> !uid.equals(item.getUid())
            );
            return new PaymentDatasResponse(input.getDefaultPaymentDataUid(), items);
        });
    }

    @Override @UiThread
    public void notifyOrderCompleted() {
        // Nothing is predicted for a plain order; only a full fetch is started.
        startUpdate(true);
    }

    @UiThread
    @Override
    public void notifyTokenPackageOrderCompleted(int tokenPackageQuantity) {
        // Adds the bought quantity to the token count, e.g. 5 held and 10 bought gives 15.
        addPredictiveChange((input) -> {
            List<PaymentData> changedPayments =
                    predictTokenQuantityChange(tokenPackageQuantity, SafeUtils.safe(input.getPaymentDataList()));
            return new PaymentDatasResponse(input.getDefaultPaymentDataUid(), changedPayments);
        });
    }

    @UiThread
    @Override
    public void notifyTokenOrderCompleted(int tokens) {
        // The count is negated so the same helper subtracts it: 15 held and 4 spent gives 11.
        addPredictiveChange((input) -> {
            List<PaymentData> changedPayments =
                    predictTokenQuantityChange(-tokens, SafeUtils.safe(input.getPaymentDataList()));
            return new PaymentDatasResponse(input.getDefaultPaymentDataUid(), changedPayments);
        });
    }

    @Override @UiThread
    public void refreshPayments(boolean forceFull) {
        startUpdate(forceFull);
    }

    @Override @UiThread @Nullable
    public String getDefaultPaymentUid() {
        // Null until a cache load or a response has been applied.
        return mDefaultPaymentDataUid.getValue();
    }

    @Override @UiThread
    public LiveData<String> defaultPaymentUid() {
        return mDefaultPaymentDataUid;
    }

    @Override @UiThread @CheckReturnValue
    public Completable setDefaultPaymentUid(String uid) {
        // Cold, so nothing is sent until it is subscribed, yet it uses the customer UID current at
        // call time. After the server confirms, an edit that replaces only the default UID is
        // queued and a full refresh starts.
        return mPaymentDataApi
                .setDefault(mCurrentUid, uid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> addPredictiveChange((input) -> new PaymentDatasResponse(uid, input.getPaymentDataList())));
    }

    @Override @UiThread
    public void onApplicationFocus() {
        // A delta refresh, skipped when nobody is logged in.
        String uid = mLoginManager.getUid();
        if (uid != null) {
            mCurrentUid = uid;
            startUpdate(false);
        }
    }

    @Nullable @UiThread @Override
    public PaymentData getFirstPaymentByMethod(String method) {
        // Returns the first entry in list order whose method equals the argument, which must not
        // be null.
        for (PaymentData data : mPayments) {
            if (method.equals(data.getMethod())) {
                return data;
            }
        }
        return null;
    }

    @UiThread
    @Override
    @CheckReturnValue
    public Completable deletePayment(String uid) {
        // Waits for the cache load so that the lookup sees loaded data, and resolves the entry on
        // the main thread, where mPayments is changed.
        return mInitSubject
                .firstOrError()
                .observeOn(AndroidSchedulers.mainThread())
                .map(unused -> {
                    PaymentData payment = getPaymentById(uid);
                    if (payment == null) {
                        // An unknown UID fails the returned Completable with this exception,
                        // without contacting the server.
                        throw new IllegalArgumentException("no payment with ID " + uid);
                    }
                    return payment;
                })
                .flatMapCompletable(payment -> {
                    // The delete process is picked by the entry's method combined with DELETE;
                    // disposing the Completable cancels the request.
                    ProcessRequest req = paymentProcessManager.getProcess(
                            PaymentConstants.internalMethod(payment.getMethod(), "DELETE"),
                            null,
                            DeletePaymentProcess.class
                    ).deletePayment(payment.getMethod(), uid);
                    return req.toCompletable().doOnDispose(req::cancel);
                })
                .doOnComplete(() -> addPredictiveDelete(uid));
    }

    /**
     * Builds a new list with the first TOKEN entry's count shifted, leaving the input untouched.
     * If there is no TOKEN entry, one is appended with no UID and empty properties. Otherwise a
     * copy of that entry with a copied property map takes its place, matched by identity.
     */
    private @NonNull List<PaymentData> predictTokenQuantityChange(int tokenQuantityChange, List<PaymentData> paymentDataList) {
        PaymentData tokenPayment = null;
        for (PaymentData data : paymentDataList) {
            if ("TOKEN".equals(data.getMethod())) {
                tokenPayment = data;
                break;
            }
        }
        Map<String, String> properties;
        List<PaymentData> result;
        if (tokenPayment == null) {
            properties = new HashMap<>();
            tokenPayment = new PaymentData(null, "TOKEN", properties, null);
            result = new ArrayList<>(paymentDataList);
            result.add(tokenPayment);
        } else {
            PaymentData existingTokenPayment = tokenPayment;
            properties = new HashMap<>(SafeUtils.safe(existingTokenPayment.getProperties()));
            PaymentData finalTokenPayment = existingTokenPayment.toBuilder().properties(properties).build();
            result = CollectionUtils.map(paymentDataList, input -> input == existingTokenPayment ? finalTokenPayment : input);
        }
        // Writes into the map passed to the new entry; e.g. a stored "3" with change -1 gives "2",
        // and a missing count starts from 0.
        properties.put("token_quantity", Integer.toString(stupidParseInt(properties.get("token_quantity")) + tokenQuantityChange));
        return result;
    }

    /**
     * Null or non-numeric input counts as 0, so "abc" plus 5 gives 5.
     */
    private int stupidParseInt(String str) {
        if (str == null) {
            return 0;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Adds a transformation step that changes the state of the payment manager,
     * then calls {@link #refreshPayments(boolean)}
     * @param mutator A transformation that changes the state of the payment manager.
     */
    private void addPredictiveChange(Function<PaymentDatasResponse, PaymentDatasResponse> mutator) {
        // The full refresh applies the queued edit first, and later replaces it with server data.
        mPredictiveChanges.add(mutator);
        refreshPayments(/* full update = */ true);
    }

    @UiThread
    private void updateLoginState() {
        String newUid = mLoginManager.getUid();
        // Acts only on a real change, which covers login (null to UID) and logout (UID to null).
        if (!ObjectUtils.equal(mCurrentUid, newUid)) {
            mCurrentUid = newUid;
            // Disposal fires neither doOnEvent nor doAfterTerminate, so the flag is cleared and
            // the init subject is released here by hand.
            DisposableHelper.set(mUpdateDisposable, null);
            mUpdating = false;
            DisposableHelper.set(mInitDisposable, null);
            mInitSubject.onNext(true);
            // Drops the previous user's list, cache row and unapplied edits before announcing the
            // empty state.
            mPayments.clear();
            mPaymentDataPeer.deletePaymentData();
            mPredictiveChanges.clear();
            mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_LIST_CHANGED));
            notifyStatusChanged();
            if (newUid != null) {
                // A new user gets a full fetch, not a delta based on the now-empty list.
                startUpdate(true);
            }
        }
    }

    @UiThread
    private void startUpdate(boolean fullRefresh) {
        DisposableHelper.set(
                mUpdateDisposable,
                mInitSubject
                        .firstOrError()
                        .observeOn(AndroidSchedulers.mainThread())
                        .flatMapCompletable(unused -> applyPredictiveChangesCompletable())
                        .observeOn(Schedulers.io())
                        .andThen(Single.defer(() -> {
                            Date lastModified = null;
                            // A delta uses the date derived from the held list; a null date is
                            // sent as no date at all.
                            if (!fullRefresh) {
                                lastModified = PaymentData.calculateLastModified(mPayments);
                            }
                            String lastModifiedText = lastModified != null ? Iso8601.formatDateTime(lastModified) : null;
                            return mPaymentDataApi.getList(mCurrentUid, lastModifiedText);
                        }))
                        .compose(this::wrapUpdatingSingle)
                        .doOnSubscribe(disposable -> mUpdating = true)
                        .doOnEvent((response, error) -> mUpdating = false)
                        .subscribe(ret -> {}, this::handleUpdateFailure)
        );
    }

    /**
     * Saves the response on io, then on the main thread drops all queued edits, which the response
     * supersedes, and publishes it. A failure skips all three steps and reaches
     * handleUpdateFailure.
     */
    private Single<PaymentDatasResponse> wrapUpdatingSingle(Single<PaymentDatasResponse> singleParam) {
        return singleParam
                .observeOn(Schedulers.io())
                .doOnSuccess(mPaymentDataPeer::storePaymentData)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(response -> mPredictiveChanges.clear())
                .doOnSuccess(this::applyResponseData);
    }

    private Completable applyPredictiveChangesCompletable() {
        // A snapshot: edits queued while this runs are not applied now and stay queued.
        List<Function<PaymentDatasResponse, PaymentDatasResponse>> predictiveChanges = new ArrayList<>(mPredictiveChanges);
        if (predictiveChanges.isEmpty()) {
            return Completable.complete();
        }
        return Single
                .just(new Pair<>(
                        new PaymentDatasResponse(
                                mDefaultPaymentDataUid.getValue(),
                                mPayments
                        ),
                        predictiveChanges
                ))
                .observeOn(Schedulers.io())
                .map(arg -> {
                    PaymentDatasResponse current = arg.first;
                    // Each edit receives the previous one's output, starting from the published
                    // state.
                    for (Function<PaymentDatasResponse, PaymentDatasResponse> mutation : SafeUtils.safe(arg.second)) {
                        current = mutation.apply(current);
                    }
                    return new Pair<>(current, arg.second);
                })
                .doOnSuccess(arg -> mPaymentDataPeer.storePaymentData(arg.first))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(arg -> {
                    applyResponseData(Objects.requireNonNull(arg.first));
                    for (Function<PaymentDatasResponse, PaymentDatasResponse> mutation : SafeUtils.safe(arg.second)) {
                        // Removes only the edit instances that were applied; one queued meanwhile
                        // survives.
                        mPredictiveChanges.remove(mutation);
                    }
                })
                .ignoreElement();
    }

    @UiThread
    private void applyResponseData(PaymentDatasResponse data) {
        mPayments = data.getPaymentDataList();
        mDefaultPaymentDataUid.setValue(data.getDefaultPaymentDataUid());
        mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_LIST_CHANGED));
        notifyStatusChanged();
    }

    @UiThread
    private void handleUpdateFailure(@Nullable Throwable throwable) {
        // Carries the throwable and, for a ResponseException, its code and message; the status
        // broadcast that follows lets listeners re-read isUpdating.
        Intent intent = new Intent(ACTION_UPDATE_FAILED);
        if (throwable != null) {
            intent.putExtra(EXTRA_THROWABLE, throwable);
        }

        if (throwable instanceof ResponseException) {
            intent.putExtra(EXTRA_RESPONSE_CODE, ((ResponseException) throwable).getResponseCode());
            intent.putExtra(EXTRA_RESPONSE_MESSAGE, ((ResponseException) throwable).getResponseMessage());
        }
        mLocalBroadcastManager.sendBroadcast(intent);

        notifyStatusChanged();
    }

    private void notifyStatusChanged() {
        mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_STATUS_CHANGED));
    }
}
