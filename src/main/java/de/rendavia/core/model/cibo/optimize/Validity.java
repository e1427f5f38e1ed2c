/*
 * Describes a ticket validity: a day-ticket flag, a tariff owner id, a from/until pair held as raw
 * strings, and a flag for validity in the whole tariff region. Gson maps each field to its JSON
 * key. Instances come from Gson through the empty constructor, from the all-fields constructor, or
 * from ValidityBuilder.build. There are no setters, so toBuilder is how a changed copy is made.
 * equals and hashCode cover all five fields.
 */
package de.rendavia.core.model.cibo.optimize;

import com.google.gson.annotations.SerializedName;

public class Validity {

    /**
     * The JSON key is "dayTicket", the getter is isDayTicket and the constructor parameter is
     * mIsDayTicket; all three refer to this one field.
     */
    @SerializedName("dayTicket")
    private boolean mDayTicket;

    @SerializedName("tariffOwnerId")
    private String mTariffOwnerId;

    /**
     * from and until are plain strings; nothing in this class parses them or checks that from
     * comes before until.
     */
    @SerializedName("from")
    private String mFrom;

    @SerializedName("until")
    private String mUntil;

    @SerializedName("validInWholeTariffRegion")
    private boolean mValidInWholeTariffRegion;

    public Validity() {
    }

    /**
     * Arguments run dayTicket, tariffOwnerId, from, until, validInWholeTariffRegion. The compiler
     * cannot tell the two booleans apart, nor from and until, so callers must keep this order.
     */
    public Validity(boolean mIsDayTicket, String mTariffOwnerId, String mFrom, String mUntil, boolean mValidInWholeTariffRegion) {
        this.mDayTicket = mIsDayTicket;
        this.mTariffOwnerId = mTariffOwnerId;
        this.mFrom = mFrom;
        this.mUntil = mUntil;
        this.mValidInWholeTariffRegion = mValidInWholeTariffRegion;
    }

    public static ValidityBuilder builder() {
        return new ValidityBuilder();
    }

    public boolean isDayTicket() {
        return this.mDayTicket;
    }

    public String getTariffOwnerId() {
        return this.mTariffOwnerId;
    }

    public String getFrom() {
        return this.mFrom;
    }

    public String getUntil() {
        return this.mUntil;
    }

    public boolean isValidInWholeTariffRegion() {
        return this.mValidInWholeTariffRegion;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Validity)) return false;
        final Validity other = (Validity) o;
        // canEqual lets a subclass refuse equality with a plain Validity, which keeps equals
        // symmetric.
        if (!other.canEqual((Object) this)) return false;
        // The two booleans are compared with !=. The three strings are compared so that two nulls
        // match and a null never matches a non-null.
        if (this.isDayTicket() != other.isDayTicket()) return false;
        final Object this$mTariffOwnerId = this.getTariffOwnerId();
        final Object other$mTariffOwnerId = other.getTariffOwnerId();
        if (this$mTariffOwnerId == null ? other$mTariffOwnerId != null : !this$mTariffOwnerId.equals(other$mTariffOwnerId)) return false;
        final Object this$mFrom = this.getFrom();
        final Object other$mFrom = other.getFrom();
        if (this$mFrom == null ? other$mFrom != null : !this$mFrom.equals(other$mFrom)) return false;
        final Object this$mUntil = this.getUntil();
        final Object other$mUntil = other.getUntil();
        if (this$mUntil == null ? other$mUntil != null : !this$mUntil.equals(other$mUntil)) return false;
        if (this.isValidInWholeTariffRegion() != other.isValidInWholeTariffRegion()) return false;

        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof Validity;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        // A boolean adds 79 when true and 97 when false, and a null string adds 43. For new
        // Validity() the running value goes 156, 9247, 545616, 32191387, 1899291930.
        result = result * PRIME + (this.isDayTicket() ? 79 : 97);
        final Object $mTariffOwnerId = this.getTariffOwnerId();
        result = result * PRIME + ($mTariffOwnerId == null ? 43 : $mTariffOwnerId.hashCode());
        final Object $mFrom = this.getFrom();
        result = result * PRIME + ($mFrom == null ? 43 : $mFrom.hashCode());
        final Object $mUntil = this.getUntil();
        result = result * PRIME + ($mUntil == null ? 43 : $mUntil.hashCode());
        result = result * PRIME + (this.isValidInWholeTariffRegion() ? 79 : 97);
        return result;
    }

    public ValidityBuilder toBuilder() {
        // Copies all five fields, so v.toBuilder().until(x).build() differs from v only in until.
        return new ValidityBuilder().dayTicket(this.mDayTicket).tariffOwnerId(this.mTariffOwnerId).from(this.mFrom).until(this.mUntil).validInWholeTariffRegion(this.mValidInWholeTariffRegion);
    }

    public static class ValidityBuilder {
        private boolean dayTicket;
        private String  tariffOwnerId;
        private String  from;
        private String  until;
        private boolean validInWholeTariffRegion;

        /**
         * Package-private: outside this package, builders come only from builder() or toBuilder().
         */
        ValidityBuilder() {
        }

        public ValidityBuilder dayTicket(boolean dayTicket) {
            this.dayTicket = dayTicket;
            return this;
        }

        public ValidityBuilder tariffOwnerId(String tariffOwnerId) {
            this.tariffOwnerId = tariffOwnerId;
            return this;
        }

        public ValidityBuilder from(String from) {
            this.from = from;
            return this;
        }

        public ValidityBuilder until(String until) {
            this.until = until;
            return this;
        }

        public ValidityBuilder validInWholeTariffRegion(boolean validInWholeTariffRegion) {
            this.validInWholeTariffRegion = validInWholeTariffRegion;
            return this;
        }

        /**
         * Unset fields keep false or null, so builder().build() equals new Validity().
         */
        public Validity build() {
            return new Validity(dayTicket, tariffOwnerId, from, until, validInWholeTariffRegion);
        }

        @Override
        public String toString() {
            return "Validity.ValidityBuilder(dayTicket=" + this.dayTicket + ", tariffOwnerId=" + this.tariffOwnerId + ", from=" + this.from + ", until=" + this.until + ", validInWholeTariffRegion=" + this.validInWholeTariffRegion + ")";
        }
    }
}
