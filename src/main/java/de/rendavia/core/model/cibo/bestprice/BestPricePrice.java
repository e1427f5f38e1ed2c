/*
 * Holds an amount as a BigDecimal together with a currency code string, mapped by Gson to the keys
 * number and currencyCode. A builder and toBuilder() make new or changed copies, and equals,
 * hashCode and toString all use both fields.
 */
package de.rendavia.core.model.cibo.bestprice;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class BestPricePrice {
    @SerializedName("number")
    private BigDecimal mNumber;
    @SerializedName("currencyCode")
    private String mCurrencyCode;

    /**
     * Leaves both fields null until set.
     */
    public BestPricePrice() {
    }

    public BestPricePrice(BigDecimal mNumber, String mCurrencyCode) {
        this.mNumber = mNumber;
        this.mCurrencyCode = mCurrencyCode;
    }

    public static BestPricePriceBuilder builder() {
        return new BestPricePriceBuilder();
    }

    public BigDecimal getNumber() {
        return this.mNumber;
    }

    public String getCurrencyCode() {
        return this.mCurrencyCode;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof BestPricePrice)) return false;
        BestPricePrice other = (BestPricePrice) o;
        if (!other.canEqual(this)) return false;
        Object thisNumber = this.getNumber();
        Object otherNumber = other.getNumber();
        // BigDecimal.equals also compares scale, so 1.0 and 1.00 in the same currency make unequal
        // prices.
        if (thisNumber == null ? otherNumber != null : !thisNumber.equals(otherNumber)) return false;
        Object thisCurrencyCode = this.getCurrencyCode();
        Object otherCurrencyCode = other.getCurrencyCode();
        if (thisCurrencyCode == null ? otherCurrencyCode != null : !thisCurrencyCode.equals(otherCurrencyCode)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof BestPricePrice;
    }

    @Override
    public int hashCode() {
        // With both fields null the result is (1 * 59 + 43) * 59 + 43 = 6061.
        final int PRIME = 59;
        int result = 1;
        Object number = this.getNumber();
        result = result * PRIME + (number == null ? 43 : number.hashCode());
        Object currencyCode = this.getCurrencyCode();
        result = result * PRIME + (currencyCode == null ? 43 : currencyCode.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BestPricePrice(mNumber=" + this.getNumber() + ", mCurrencyCode=" + this.getCurrencyCode() + ")";
    }

    /**
     * BigDecimal and String are immutable, so sharing the references lets neither the new builder
     * nor this price affect the other.
     */
    public BestPricePriceBuilder toBuilder() {
        return new BestPricePriceBuilder().number(this.mNumber).currencyCode(this.mCurrencyCode);
    }

    public static class BestPricePriceBuilder {
        private BigDecimal number;
        private String currencyCode;

        BestPricePriceBuilder() {
        }

        public BestPricePrice.BestPricePriceBuilder number(BigDecimal number) {
            this.number = number;
            return this;
        }

        public BestPricePrice.BestPricePriceBuilder currencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
            return this;
        }

        /**
         * Does no validation; a null number or currency code yields a price with that field null.
         */
        public BestPricePrice build() {
            return new BestPricePrice(number, currencyCode);
        }

        @Override
        public String toString() {
            return "BestPricePrice.BestPricePriceBuilder(number=" + this.number + ", currencyCode=" + this.currencyCode + ")";
        }
    }
}
