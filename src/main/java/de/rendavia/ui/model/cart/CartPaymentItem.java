/*
 * Represents one row of the cart's payment choices. A row is either a stored payment wrapping its
 * payment info, or the special entry for adding a new payment, which carries no payment info.
 * Equality and hashing both use the payment info and the add-payment flag.
 */
package de.rendavia.ui.model.cart;

import de.rendavia.core.model.paymentlist.PaymentInfoItem;

public class CartPaymentItem {
    private final PaymentInfoItem mPaymentInfo;
    private final boolean mIsAddPaymentChoice;

    /**
     * This factory is the only way to make the add-payment entry, because the boolean constructor
     * is private.
     */
    public static CartPaymentItem newAddPaymentItem() {
        return new CartPaymentItem(true);
    }

    private CartPaymentItem(final boolean isAddPaymentChoice) {
        mPaymentInfo = null;
        mIsAddPaymentChoice = isAddPaymentChoice;
    }

    public CartPaymentItem(final PaymentInfoItem paymentInfo) {
        mPaymentInfo = paymentInfo;
        mIsAddPaymentChoice = false;
    }

    public PaymentInfoItem getPaymentInfo() {
        return mPaymentInfo;
    }

    public boolean isAddPaymentChoice() {
        return mIsAddPaymentChoice;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final CartPaymentItem that = (CartPaymentItem) o;

        if (mIsAddPaymentChoice != that.mIsAddPaymentChoice) {
            return false;
        }
        // The comparison handles null, so two add-payment entries, both with null info, are equal.
        return mPaymentInfo != null ? mPaymentInfo.equals(that.mPaymentInfo) : that.mPaymentInfo == null;
    }

    @Override
    public int hashCode() {
        int result = mPaymentInfo != null ? mPaymentInfo.hashCode() : 0;
        // An add-payment entry hashes to 31 * 0 + 1 = 1.
        result = 31 * result + (mIsAddPaymentChoice ? 1 : 0);
        return result;
    }

}
