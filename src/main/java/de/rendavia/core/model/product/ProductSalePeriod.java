/*
 * A mutable pair of pre-sale and post-sale period strings, mapped by Gson, with setters, value
 * equality and hashing.
 */
package de.rendavia.core.model.product;

import com.google.gson.annotations.SerializedName;

public class ProductSalePeriod {

    @SerializedName("postSalePeriod")
    private String mPostSalePeriod;

    @SerializedName("preSalePeriod")
    private String mPreSalePeriod;

    public String getPreSalePeriod() {
        return mPreSalePeriod;
    }

    public void setPreSalePeriod(String preSalePeriod) {
        mPreSalePeriod = preSalePeriod;
    }

    public String getPostSalePeriod() {
        return mPostSalePeriod;
    }

    public void setPostSalePeriod(String postSalePeriod) {
        mPostSalePeriod = postSalePeriod;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses an exact class check instead of instanceof, so an instance of any subclass never
        // equals a plain ProductSalePeriod.
        if (o == null || getClass() != o.getClass()) return false;

        final ProductSalePeriod that = (ProductSalePeriod) o;

        if (mPreSalePeriod != null ? !mPreSalePeriod.equals(that.mPreSalePeriod) : that.mPreSalePeriod != null) {
            return false;
        }
        return mPostSalePeriod != null ? mPostSalePeriod.equals(that.mPostSalePeriod) : that.mPostSalePeriod == null;
    }

    @Override
    public int hashCode() {
        // Null counts as 0 with multiplier 31, so two null periods hash to 0. Calling a setter
        // changes the hash, so an instance must not be mutated while it is held in a hash set or
        // used as a map key.
        int result = mPreSalePeriod != null ? mPreSalePeriod.hashCode() : 0;
        result = 31 * result + (mPostSalePeriod != null ? mPostSalePeriod.hashCode() : 0);
        return result;
    }
}
