/*
 * Holds an article number, a validity start date and a validity start Station as one immutable
 * value that can be passed between Android components as a Parcelable. Instances come from the
 * public constructor, the builder, or CREATOR, which calls the private Parcel constructor. That
 * constructor must read the fields in the order writeToParcel writes them: string, long, then
 * typed Station. A null date is carried as the long -1. Equality and hash code cover all three
 * fields.
 */
package de.rendavia.ui.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.common.ParcelUtils;
import de.rendavia.core.model.station.Station;

import java.util.Date;

public class ProductValues implements Parcelable {
    /**
     * Android uses this to rebuild instances from a Parcel; createFromParcel relies on the private
     * constructor below keeping the write order of writeToParcel.
     */
    public static final Creator<ProductValues> CREATOR = new Creator<ProductValues>() {
        @Override
        public ProductValues createFromParcel(Parcel in) {
            return new ProductValues(in);
        }

        @Override
        public ProductValues[] newArray(int size) {
            return new ProductValues[size];
        }
    };
    private final String mArticleNumber;
    private final Date mValidityStartDate;
    private final Station mValidityStartPoint;

    /**
     * Reads in exactly the order writeToParcel writes; reading out of order would shift every
     * later value and give corrupt fields.
     */
    private ProductValues(Parcel in) {
        this.mArticleNumber = in.readString();

        // -1 is the marker writeToParcel uses for a null date, so it is mapped back to null here;
        // a Date whose getTime() is exactly -1 is therefore also read back as null.
        Long validityStartDate = in.readLong();
        if (validityStartDate == -1) {
            this.mValidityStartDate = null;
        } else {
            this.mValidityStartDate = new Date(validityStartDate);
        }

        // Must stay the third read to match the third write; the Station's own CREATOR rebuilds
        // it.
        this.mValidityStartPoint = ParcelUtils.readTypedObject(in, Station.CREATOR);
    }

    public ProductValues(String articleNumber, Date validityStartDate, Station validityStartPoint) {
        this.mArticleNumber = articleNumber;
        this.mValidityStartDate = validityStartDate;
        this.mValidityStartPoint = validityStartPoint;
    }

    public static ProductValuesBuilder builder() {
        return new ProductValuesBuilder();
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled contents include no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these three writes is the read order of the private constructor; change
        // both together or unparcelling breaks.
        dest.writeString(this.mArticleNumber);
        dest.writeLong(this.mValidityStartDate == null ? -1 : this.mValidityStartDate.getTime());
        ParcelUtils.writeTypedObject(dest, this.mValidityStartPoint, flags);
    }

    public String getArticleNumber() {
        return this.mArticleNumber;
    }

    public Date getValidityStartDate() {
        return this.mValidityStartDate;
    }

    public Station getValidityStartPoint() {
        return this.mValidityStartPoint;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProductValues)) return false;
        final ProductValues other = (ProductValues) o;
        // Asks the other object to accept this one as well, so a subclass that narrows canEqual
        // cannot be equal to a plain ProductValues in either direction.
        if (!other.canEqual((Object) this)) return false;
        final Object this$mArticleNumber = this.getArticleNumber();
        final Object other$mArticleNumber = other.getArticleNumber();
        if (this$mArticleNumber == null ? other$mArticleNumber != null : !this$mArticleNumber.equals(other$mArticleNumber))
            return false;
        final Object this$mValidityStartDate = this.getValidityStartDate();
        final Object other$mValidityStartDate = other.getValidityStartDate();
        if (this$mValidityStartDate == null ? other$mValidityStartDate != null : !this$mValidityStartDate.equals(other$mValidityStartDate))
            return false;
        final Object this$mValidityStartPoint = this.getValidityStartPoint();
        final Object other$mValidityStartPoint = other.getValidityStartPoint();
        if (this$mValidityStartPoint == null ? other$mValidityStartPoint != null : !this$mValidityStartPoint.equals(other$mValidityStartPoint))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ProductValues;
    }

    @Override
    public int hashCode() {
        // Folds each field as result * 59 + fieldHash, with null counting as 43; with all three
        // fields null: 1*59+43=102, 102*59+43=6061, 6061*59+43=357642.
        final int PRIME = 59;
        int result = 1;
        final Object $mArticleNumber = this.getArticleNumber();
        result = result * PRIME + ($mArticleNumber == null ? 43 : $mArticleNumber.hashCode());
        final Object $mValidityStartDate = this.getValidityStartDate();
        result = result * PRIME + ($mValidityStartDate == null ? 43 : $mValidityStartDate.hashCode());
        final Object $mValidityStartPoint = this.getValidityStartPoint();
        result = result * PRIME + ($mValidityStartPoint == null ? 43 : $mValidityStartPoint.hashCode());
        return result;
    }

    /**
     * Fields not set stay null, and build passes them to the public constructor unchecked; the
     * same builder can be reused, and each build makes a new object holding the current
     * references.
     */
    public static class ProductValuesBuilder {
        private String articleNumber;
        private Date validityStartDate;
        private Station validityStartPoint;

        ProductValuesBuilder() {
        }

        public ProductValuesBuilder articleNumber(String articleNumber) {
            this.articleNumber = articleNumber;
            return this;
        }

        public ProductValuesBuilder validityStartDate(Date validityStartDate) {
            this.validityStartDate = validityStartDate;
            return this;
        }

        public ProductValuesBuilder validityStartPoint(Station validityStartPoint) {
            this.validityStartPoint = validityStartPoint;
            return this;
        }

        public ProductValues build() {
            return new ProductValues(articleNumber, validityStartDate, validityStartPoint);
        }

        /**
         * Lists the values collected so far, including nulls, under their builder names.
         */
        public String toString() {
            return "ProductValues.ProductValuesBuilder(articleNumber=" + this.articleNumber + ", validityStartDate=" + this.validityStartDate + ", validityStartPoint=" + this.validityStartPoint + ")";
        }
    }
}
