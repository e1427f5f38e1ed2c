/*
 * Pairs a total price with a list of product-trip combinations, mapped by Gson to total and
 * products; the calculation result uses this type for both its baseline and its best price. The
 * builder adds combinations singly or in bulk and build() turns them into an unmodifiable list,
 * while toBuilder() starts a new builder from an existing instance. equals, hashCode and toString
 * all include the total and the products list.
 */
package de.rendavia.core.model.cibo.bestprice;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class BestPricePriceInfo {
    @SerializedName("total")
    private BestPricePrice mTotal;
    @SerializedName("products")
    private List<BestPriceProductTripCombination> mProducts;

    public BestPricePriceInfo() {
    }

    /**
     * Keeps the given total and list references as they are, without copying or null checks.
     */
    public BestPricePriceInfo(BestPricePrice mTotal, List<BestPriceProductTripCombination> mProducts) {
        this.mTotal = mTotal;
        this.mProducts = mProducts;
    }

    public static BestPricePriceInfoBuilder builder() {
        return new BestPricePriceInfoBuilder();
    }

    public BestPricePrice getTotal() {
        return this.mTotal;
    }

    /**
     * Returns the stored list itself; it is unmodifiable only when the instance came from build().
     */
    public List<BestPriceProductTripCombination> getProducts() {
        return this.mProducts;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof BestPricePriceInfo)) return false;
        BestPricePriceInfo other = (BestPricePriceInfo) o;
        if (!other.canEqual(this)) return false;
        Object thisTotal = this.getTotal();
        Object otherTotal = other.getTotal();
        if (thisTotal == null ? otherTotal != null : !thisTotal.equals(otherTotal)) return false;
        Object thisProducts = this.getProducts();
        Object otherProducts = other.getProducts();
        // List.equals compares element by element in order, so the same combinations in another
        // order make two infos unequal.
        if (thisProducts == null ? otherProducts != null : !thisProducts.equals(otherProducts)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof BestPricePriceInfo;
    }

    @Override
    public int hashCode() {
        // With both fields null the result is (1 * 59 + 43) * 59 + 43 = 6061; the total's hash is
        // folded in before the list's.
        final int PRIME = 59;
        int result = 1;
        Object total = this.getTotal();
        result = result * PRIME + (total == null ? 43 : total.hashCode());
        Object products = this.getProducts();
        result = result * PRIME + (products == null ? 43 : products.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "BestPricePriceInfo(mTotal=" + this.getTotal() + ", mProducts=" + this.getProducts() + ")";
    }

    /**
     * total is passed by reference, so the new builder shares the same price object with this
     * instance.
     */
    public BestPricePriceInfoBuilder toBuilder() {
        // products goes through addAll, so a null mProducts, possible after Gson or the public
        // constructor, is passed as an empty list.
        return new BestPricePriceInfoBuilder().total(this.mTotal).products(this.mProducts == null ? Collections.<BestPriceProductTripCombination>emptyList() : this.mProducts);
    }

    public static class BestPricePriceInfoBuilder {
        private BestPricePrice total;
        /**
         * Stays null until product or products first creates it, which build() treats as empty.
         */
        private ArrayList<BestPriceProductTripCombination> products;

        BestPricePriceInfoBuilder() {
        }

        public BestPricePriceInfo.BestPricePriceInfoBuilder total(BestPricePrice total) {
            this.total = total;
            return this;
        }

        /**
         * Appends one combination; duplicates and null are kept.
         */
        public BestPricePriceInfo.BestPricePriceInfoBuilder product(BestPriceProductTripCombination product) {
            if (this.products == null) this.products = new ArrayList<BestPriceProductTripCombination>();
            this.products.add(product);
            return this;
        }

        /**
         * Appends after any combinations already present; a null argument makes addAll throw
         * NullPointerException.
         */
        public BestPricePriceInfo.BestPricePriceInfoBuilder products(Collection<? extends BestPriceProductTripCombination> products) {
            if (this.products == null) this.products = new ArrayList<BestPriceProductTripCombination>();
            this.products.addAll(products);
            return this;
        }

        /**
         * Does nothing when no product was ever added; otherwise empties the list.
         */
        public BestPricePriceInfo.BestPricePriceInfoBuilder clearProducts() {
            if (this.products != null)
                this.products.clear();

            return this;
        }

        /**
         * Each call copies the current list, so changes to the builder afterwards do not reach an
         * info already built.
         */
        public BestPricePriceInfo build() {
            List<BestPriceProductTripCombination> products;
            // Zero or null gives the shared empty list, one element a singleton list, two or more
            // an unmodifiable view over a fresh copy; a builder holding two combinations thus
            // yields an unmodifiable copy of both.
            switch (this.products == null ? 0 : this.products.size()) {
                case 0:
                    products = Collections.emptyList();
                    break;
                case 1:
                    products = Collections.singletonList(this.products.get(0));
                    break;
                default:
                    products = Collections.unmodifiableList(new ArrayList<BestPriceProductTripCombination>(this.products));
            }

            // The total goes in as given, null included.
            return new BestPricePriceInfo(total, products);
        }

        @Override
        public String toString() {
            return "BestPricePriceInfo.BestPricePriceInfoBuilder(total=" + this.total + ", products=" + this.products + ")";
        }
    }
}
