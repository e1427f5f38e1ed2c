/*
 * Immutable value saying whether a token payment exists, with its payment uid and token count.
 * Equality and hashing use all three fields, and a null uid equals only another null uid.
 */
package de.rendavia.core.model.payment;

public class TokenStatus {
    private final boolean mHaveTokenPayment;
    private final String mPaymentUid;
    private final int mTokenCount;

    public TokenStatus(boolean haveTokenPayment, String paymentUid, int tokenCount) {
        mHaveTokenPayment = haveTokenPayment;
        mPaymentUid = paymentUid;
        mTokenCount = tokenCount;
    }

    public boolean haveTokenPayment() {
        return mHaveTokenPayment;
    }

    public String getPaymentUid() {
        return mPaymentUid;
    }

    public int getTokenCount() {
        return mTokenCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TokenStatus that = (TokenStatus) o;

        if (mHaveTokenPayment != that.mHaveTokenPayment) return false;
        if (mTokenCount != that.mTokenCount) return false;
        // Null-safe comparison: a null uid on this side matches only a null uid on the other.
        return mPaymentUid != null ? mPaymentUid.equals(that.mPaymentUid) : that.mPaymentUid == null;

    }

    @Override
    public int hashCode() {
        int result = (mHaveTokenPayment ? 1 : 0);
        // Combines fields with multiplier 31; for true, a null uid and count 2 the hash is
        // (1*31+0)*31+2 = 963.
        result = 31 * result + (mPaymentUid != null ? mPaymentUid.hashCode() : 0);
        result = 31 * result + mTokenCount;
        return result;
    }

    @Override
    public String toString() {
        // Prints all three fields in a "TokenStatus(name=value, ...)" form, with a null uid shown
        // as "null".
        return "TokenStatus(mHaveTokenPayment=" + this.mHaveTokenPayment + ", mPaymentUid=" + getPaymentUid() + ", mTokenCount=" + getTokenCount() + ")";
    }
}
