package de.rendavia.core.payment.data;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.LiveData;

import de.rendavia.core.model.payment.base.PaymentData;

import io.reactivex.Completable;
import io.reactivex.annotations.CheckReturnValue;

import java.util.List;

/**
 * The {@code PaymentDataManager} keeps track of all payment information associated with the current user.
 *
 * <p><b>Note: </b></p>
 *
 * <p>
 *     Note that starting update processes may require some time to complete.
 *     The new status will be broadcasted using
 *     {@link androidx.localbroadcastmanager.content.LocalBroadcastManager},
 *     and can be queried at any time by calling {@code isUpdating()}.
 * </p>
 *
 */
@AnyThread
public interface PaymentDataManager {
    /**
     * Every action and extra name is prefixed with this interface's fully qualified class name, so
     * these broadcasts cannot clash with other actions on the same LocalBroadcastManager. This
     * action is sent whenever the list or default UID is replaced, including local predicted
     * changes applied before the server answers.
     */
    String ACTION_LIST_CHANGED = PaymentDataManager.class.getName() + ".LIST_CHANGED";
    /**
     * Sent after every list change and every failed update, and carries no extras. Receivers
     * should read isUpdating() and the list again.
     */
    String ACTION_STATUS_CHANGED = PaymentDataManager.class.getName() + ".STATUS_CHANGED";
    /**
     * Always carries EXTRA_THROWABLE when a throwable is known. The two response extras are only
     * added when the failure is a ResponseException.
     */
    String ACTION_UPDATE_FAILED = PaymentDataManager.class.getName() + ".UPDATE_FAILED";
    /**
     * The value is the Throwable itself, stored as a Serializable extra.
     */
    String EXTRA_THROWABLE = PaymentDataManager.class.getName() + ".THROWABLE";
    /**
     * Absent for failures other than ResponseException, so readers need a default value.
     */
    String EXTRA_RESPONSE_CODE = PaymentDataManager.class.getName() + ".RESP_CODE";
    /**
     * Present only together with EXTRA_RESPONSE_CODE.
     */
    String EXTRA_RESPONSE_MESSAGE = PaymentDataManager.class.getName() + ".RESP_MSG";

    /**
     * Returns the full list of {@link PaymentData} items that this instance currently holds.
     *
     * <p><b>Note: </b></p>
     * This method may return an incomplete, inaccurate, outdated, or even empty list
     * until {@link #ACTION_LIST_CHANGED} is broadcasted.
     *
     * @return The full list of payment data items held by this instance.
     */
    @NonNull @UiThread
    List<PaymentData> getPaymentDataList();

    /**
     * Returns the {@link PaymentData} item which has the specified UID,
     * or null if no such item is known.
     *
     * <p><b>Note: </b></p>
     * This method may return an incomplete, inaccurate, outdated, or even {@code null}
     * until {@link #ACTION_LIST_CHANGED} is broadcasted.
     *
     * @param uid The UID of the payment data that shall be retrieved.
     * @return The {@link PaymentData} with the given UID, or null if no such item is known.
     */
    @UiThread @Nullable @SuppressWarnings({"WeakerAccess", "unused"})
    PaymentData getPaymentById(String uid);

    /**
     * Checks whether there is an update process running or not.
     *
     * @return True if an update is currently in progress, false otherwise.
     */
    @UiThread @SuppressWarnings({"WeakerAccess", "unused"})
    boolean isUpdating();

    /**
     * Adds the given {@code payment} in front of all known payments
     * and asks the {@code PaymentManager} to {@link #refreshPayments(boolean) refresh}.
     *
     * @param payment The payment data to add.
     */
    @UiThread @SuppressWarnings("unused")
    void notifyNewPayment(PaymentData payment);

    /**
     * Notifies this instance that an order has completed successfully.
     */
    @UiThread
    void notifyOrderCompleted();

    /**
     * Notifies this instance that a token package has been bought that has been completed successfully.
     */
    @UiThread
    void notifyTokenPackageOrderCompleted(int quantity);

    /**
     * Notifies this instance that an order, paying with tokens, has been completed successfully.
     */
    @UiThread
    void notifyTokenOrderCompleted(int quantity);

    /**
     * Starts the process of refreshing this instance's data from the server.
     *
     * @param force If true, will execute a full refresh even if some cached data exists.
     *              Otherwise, will issue a delta refresh if enough data exists.
     */
    @UiThread
    void refreshPayments(boolean force);

    /**
     * Returns the UID of the currently configured "default" payment data item,
     * or null if no such item is configured.
     *
     * @return The UID of the currently configured "default" payment item.
     */
    @UiThread @Nullable
    String getDefaultPaymentUid();

    /**
     * Returns a {@link LiveData} for the UID of the currently configured "default" payment data item.
     * The LiveData will become {@code null} when no default is configured.
     *
     * @return a {@link LiveData} for the currently configured default payment.
     */
    @UiThread
    LiveData<String> defaultPaymentUid();

    /**
     * Updates the UID of the currently configured "default" payment data item.
     *
     * @param uid The new UID to set as default payment.
     */
    @UiThread @CheckReturnValue
    Completable setDefaultPaymentUid(String uid);

    /**
     * Returns the first occurrence of the given payment method in this instance's list
     * of {@link PaymentData} items, or null if no such occurrence can be found.
     *
     * <p><b>Note: </b></p>
     * <p>
     *     This method may return an incomplete, inaccurate, outdated, or even {@code null}
     *     until {@link #ACTION_LIST_CHANGED} is broadcasted.
     * </p>
     *
     * @param method The payment method that shall be looked up.
     * @return The first occurrence of the given payment method, or null if no such occurrence can be found.
     */
    @SuppressWarnings({"WeakerAccess", "unused"}) @UiThread
    PaymentData getFirstPaymentByMethod(String method);

    /**
     * Deletes the payment option referred to by the specified UID.
     *
     * @param uid The UID of the payment option that shall be deleted.
     */
    @UiThread @CheckReturnValue
    Completable deletePayment(String uid);
}
