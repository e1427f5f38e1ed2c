package de.rendavia.core.payment.base;

import de.rendavia.core.model.payment.base.PaymentData;
import de.rendavia.core.model.paymentlist.PaymentInfoItem;

/**
 * Create {@link PaymentInfoItem} objects from payments.
 */
public interface PaymentInfoItemFactory {
    /**
     * Create a payment info item for the given payment object.
     *
     * @param paymentData The target payment.
     * @return An info item or {@code null}.
     */
    PaymentInfoItem createItem(final PaymentData paymentData);
}
