/*
 * Extends ProductPropertyType with an optional date range, a minimum and a maximum date, on top of
 * the inherited id, names and meta type. The SerializedName annotations map the minDate and
 * maxDate JSON keys onto the two new fields. The builder gathers all six values and passes the
 * four inherited ones on to the superclass constructor. equals and hashCode first defer to the
 * inherited versions and then add the two dates.
 */
package de.rendavia.core.model.product;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

public class ProductDatePropertyType extends ProductPropertyType {

    @SerializedName("minDate")
    private Date mMinDate;
    @SerializedName("maxDate")
    private Date mMaxDate;

    public ProductDatePropertyType(
            int id,
            String symbolicName,
            String displayName,
            String metaType,
            Date minDate,
            Date maxDate) {

        super(id, symbolicName, displayName, metaType);
        this.mMinDate = minDate;
        this.mMaxDate = maxDate;
    }

    /**
     * Leaves both dates null; equals lets a null date match only null, and hashCode counts each
     * null date as 43.
     */
    public ProductDatePropertyType() {
    }

    public static ProductDatePropertyTypeBuilder builder() {
        return new ProductDatePropertyTypeBuilder();
    }

    public Date getMinDate() {
        return mMinDate;
    }

    public Date getMaxDate() {
        return mMaxDate;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProductDatePropertyType)) return false;
        final ProductDatePropertyType other = (ProductDatePropertyType) o;
        if (!other.canEqual((Object) this)) return false;
        // Runs after the canEqual check, so the inherited values must match too; if the superclass
        // says false, the dates are never read. The dates then compare through Date.equals.
        if (!super.equals(o)) return false;
        final Object this$mMinDate = this.getMinDate();
        final Object other$mMinDate = other.getMinDate();
        if (this$mMinDate == null ? other$mMinDate != null : !this$mMinDate.equals(other$mMinDate))
            return false;
        final Object this$mMaxDate = this.getMaxDate();
        final Object other$mMaxDate = other.getMaxDate();
        if (this$mMaxDate == null ? other$mMaxDate != null : !this$mMaxDate.equals(other$mMaxDate))
            return false;
        return true;
    }

    /**
     * Narrows the accepted type to ProductDatePropertyType. equals asks the other object this
     * question, so the answer comes from the other object's class.
     */
    @Override
    protected boolean canEqual(Object other) {
        return other instanceof ProductDatePropertyType;
    }

    /**
     * Starts from the inherited hash h instead of 1. With both dates null the result is
     * (h*59+43)*59+43, which is h*3481+2580, with int wrap-around.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        final Object $mMinDate = this.getMinDate();
        result = result * 59 + ($mMinDate == null ? 43 : $mMinDate.hashCode());
        final Object $mMaxDate = this.getMaxDate();
        result = result * 59 + ($mMaxDate == null ? 43 : $mMaxDate.hashCode());
        return result;
    }

    public static class ProductDatePropertyTypeBuilder {
        private int id;
        private String symbolicName;
        private String displayName;
        private String metaType;
        private Date minDate;
        private Date maxDate;

        ProductDatePropertyTypeBuilder() {
        }

        public ProductDatePropertyTypeBuilder id(int id) {
            this.id = id;
            return this;
        }

        public ProductDatePropertyTypeBuilder symbolicName(String symbolicName) {
            this.symbolicName = symbolicName;
            return this;
        }

        public ProductDatePropertyTypeBuilder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public ProductDatePropertyTypeBuilder metaType(String metaType) {
            this.metaType = metaType;
            return this;
        }

        public ProductDatePropertyTypeBuilder minDate(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public ProductDatePropertyTypeBuilder maxDate(Date maxDate) {
            this.maxDate = maxDate;
            return this;
        }

        /**
         * Arguments follow the constructor order; the constructor passes the first four on to the
         * superclass.
         */
        public ProductDatePropertyType build() {
            return new ProductDatePropertyType(id, symbolicName, displayName, metaType, minDate, maxDate);
        }

        @Override
        public String toString() {
            return "ProductDatePropertyType.ProductDatePropertyTypeBuilder(id=" + this.id + ", symbolicName=" + this.symbolicName + ", displayName=" + this.displayName + ", metaType=" + this.metaType + ", minDate=" + this.minDate + ", maxDate=" + this.maxDate + ")";
        }
    }
}
