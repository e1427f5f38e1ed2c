/*
 * Represents a monetary value as an amount and a currency code string, read by Gson from the
 * "amount" and "currency" keys or assembled through the builder. Neither field is checked, so
 * either may be null, and equals and hashCode treat null as a value of its own.
 */
package de.rendavia.core.model.cibo.optimize;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class OptimizePrice {
    @SerializedName("amount")
    private BigDecimal mAmount;
    @SerializedName("currency")
    private String mCurrency;

    public OptimizePrice() {
    }

    public OptimizePrice(final BigDecimal amount, final String currency) {
        this.mAmount = amount;
        this.mCurrency = currency;
    }

    public static OptimizePriceBuilder builder() {
        return new OptimizePriceBuilder();
    }

    public BigDecimal getAmount() {
        return this.mAmount;
    }

    public String getCurrency() {
        return this.mCurrency;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof OptimizePrice)) return false;
        final OptimizePrice other = (OptimizePrice) o;
        // Asks the other object, so a subclass overriding canEqual can refuse equality in both
        // directions.
        if (!other.canEqual(this)) return false;
        final Object this$amount = this.getAmount();
        final Object other$amount = other.getAmount();
        if (this$amount == null ? other$amount != null : !this$amount.equals(other$amount)) return false;
        final Object this$currency = this.getCurrency();
        final Object other$currency = other.getCurrency();
        if (this$currency == null ? other$currency != null : !this$currency.equals(other$currency)) return false;
        return true;
    }

    protected boolean canEqual(final Object other) {
        return other instanceof OptimizePrice;
    }

    /**
     * With both fields null the hash is 1*59+43 = 102, then 102*59+43 = 6061; any non-null field
     * contributes its own hashCode instead of 43.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $amount = this.getAmount();
        result = result * PRIME + ($amount == null ? 43 : $amount.hashCode());
        final Object $currency = this.getCurrency();
        result = result * PRIME + ($currency == null ? 43 : $currency.hashCode());
        return result;
    }

    /**
     * Both values are copied by reference into the new builder; the BigDecimal is immutable, so
     * sharing it cannot leak changes.
     */
    public OptimizePriceBuilder toBuilder() {
        return new OptimizePriceBuilder().amount(this.mAmount).currency(this.mCurrency);
    }

    public static class OptimizePriceBuilder {
        private BigDecimal amount;
        private String currency;

        OptimizePriceBuilder() {
        }

        public OptimizePriceBuilder amount(final BigDecimal amount) {
            this.amount = amount;
            return this;
        }

        public OptimizePriceBuilder currency(final String currency) {
            this.currency = currency;
            return this;
        }

        /**
         * Performs no checks: a null amount or currency passes straight into the new price.
         */
        public OptimizePrice build() {
            return new OptimizePrice(amount, currency);
        }

        @Override
        public String toString() {
            return "OptimizePrice.OptimizePriceBuilder(amount=" + this.amount + ", currency=" + this.currency + ")";
        }
    }
}
