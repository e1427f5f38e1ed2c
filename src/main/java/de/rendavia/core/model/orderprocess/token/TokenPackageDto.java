/*
 * Describes one purchasable token package by id, token count and price with tax, each mapped by
 * Gson to the JSON key in its annotation. It is a mutable bean compared by value over all three
 * fields.
 */
package de.rendavia.core.model.orderprocess.token;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class TokenPackageDto {

    @SerializedName("uid")
    private String mUid;
    /**
     * Boxed Integer, so a missing tokenQuantity key leaves null rather than 0.
     */
    @SerializedName("tokenQuantity")
    private Integer mTokenQuantity;
    /**
     * Mapped to the JSON key priceWithTax and reached through getPriceWithTax and setPriceWithTax.
     */
    @SerializedName("priceWithTax")
    private BigDecimal mPrice;

    public TokenPackageDto() {
        //Default Constructor
    }

    public TokenPackageDto(String tokenPackageUid, Integer quantity, BigDecimal price) {
        this.mUid = tokenPackageUid;
        this.mTokenQuantity = quantity;
        this.mPrice = price;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        this.mUid = uid;
    }

    public Integer getTokenQuantity() {
        return mTokenQuantity;
    }

    public void setTokenQuantity(Integer quantity) {
        this.mTokenQuantity = quantity;
    }

    public BigDecimal getPriceWithTax() {
        return mPrice;
    }

    public void setPriceWithTax(BigDecimal price) {
        this.mPrice = price;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Requires matching runtime classes, so subclass instances never equal this class.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TokenPackageDto that = (TokenPackageDto) o;

        if (mUid != null ? !mUid.equals(that.mUid) : that.mUid != null) {
            return false;
        }
        if (mTokenQuantity != null ? !mTokenQuantity.equals(that.mTokenQuantity) : that.mTokenQuantity != null) {
            return false;
        }
        return mPrice != null ? mPrice.equals(that.mPrice) : that.mPrice == null;
    }

    @Override
    public int hashCode() {
        // For example, uid null, quantity 2 and price null give 0, then 2, then 62.
        int result = mUid != null ? mUid.hashCode() : 0;
        result = 31 * result + (mTokenQuantity != null ? mTokenQuantity.hashCode() : 0);
        result = 31 * result + (mPrice != null ? mPrice.hashCode() : 0);
        return result;
    }

}
