/*
 * Bundles what the cart's payment section shows: the chosen payment, the available payments, the
 * default payment's uid and whether the user is logged in. Lombok supplies equality over all four
 * fields.
 */
package de.rendavia.ui.model.cart;

import java.util.List;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Singular;

@EqualsAndHashCode
public class CartPaymentState {

    private final CartPaymentItem mSelectedPayment;
    private final List<CartPaymentItem> mPayments;
    private final String mDefaultPaymentUid;
    private final boolean mLoggedIn;

    @Builder
    public CartPaymentState(final CartPaymentItem selectedPayment, @Singular final List<CartPaymentItem> payments,
                            final String defaultPaymentUid, final boolean loggedIn) {
        mSelectedPayment = selectedPayment;
        mPayments = payments;
        mDefaultPaymentUid = defaultPaymentUid;
        mLoggedIn = loggedIn;
    }

    public CartPaymentItem getSelectedPayment() {
        return mSelectedPayment;
    }

    public List<CartPaymentItem> getPayments() {
        return mPayments;
    }

    public String getDefaultPaymentUid() {
        return mDefaultPaymentUid;
    }

    public boolean isLoggedIn() {
        return mLoggedIn;
    }
}
