/*
 * Wraps one int text resource id for a payment agreement, with a builder, and equals and hashCode
 * that compare only that id.
 */
package de.rendavia.ui.model.payment;

public class Agreement {

    private final int mTextRes;

    /**
     * The id is stored as given; a builder that never receives textRes passes 0.
     */
    public Agreement(final int textRes) {
        mTextRes = textRes;
    }

    public static AgreementBuilder builder() {
        return new AgreementBuilder();
    }

    public int getTextRes() {
        return mTextRes;
    }

    /**
     * Two agreements are equal exactly when their ids match, with canEqual letting subclasses
     * refuse equality from either side.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof Agreement)) return false;
        final Agreement other = (Agreement) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getTextRes() != other.getTextRes()) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof Agreement;
    }

    /**
     * With a start of 1 and a factor of 59, an id of 5 hashes to 1 * 59 + 5 = 64.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getTextRes();
        return result;
    }

    public static class AgreementBuilder {
        private int textRes;

        AgreementBuilder() {
        }

        public AgreementBuilder textRes(final int textRes) {
            this.textRes = textRes;
            return this;
        }

        public Agreement build() {
            return new Agreement(this.textRes);
        }

        public String toString() {
            return "Agreement.AgreementBuilder(textRes=" + this.textRes + ")";
        }
    }
}
