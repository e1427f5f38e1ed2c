package de.rendavia.core.payment.base;

import androidx.lifecycle.LiveData;

import de.rendavia.core.model.payment.TokenStatus;
import de.rendavia.core.model.paymentlist.PaymentInfoItem;

import java.util.List;

/**
 * Connector for payment info items.
 */
public interface PaymentListConnector {
    /**
     * Return the current list of payment info items.
     *
     * @return The list (never {@code null}).
     */
    List<PaymentInfoItem> getList();

    /**
     * Get a {@link PaymentInfoItem} by ID.
     *
     * @param paymentId The payment ID
     * @return The item or {@code null} if unknown.
     */
    PaymentInfoItem getById(final String paymentId);

    /**
     * Return the default payment ID.
     *
     * @return The default ID or {@code null} if not set.
     * @see #defaultPayment()
     */
    String getDefaultPaymentUid();

    /**
     * Return the current number of payment methods.
     *
     * @return The current count.
     */
    int getNumPayments();

    /**
     * Return the current token status.
     *
     * @return The current token status.
     */
    TokenStatus getTokenStatus();

    /**
     * Report if any of the payment methods currently utilized will update it's payment items.
     *
     * @return {@code true} if at least one connected payment method reports being updated.
     */
    boolean isUpdating();

    /**
     * Trigger a payment data refresh.
     */
    void refreshPayments();

    /**
     * Provide a watchable element for the default payment.
     * <p>
     * In contrast to {@link #getDefaultPaymentUid()} this method returns the complete item.
     *
     * @return Payment info item of the default payment or {@code null} if unset or unavailable.
     */
    LiveData<PaymentInfoItem> defaultPayment();
}
