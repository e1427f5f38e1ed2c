/*
 * Describes one product entry by id, title, subtitle, starting price and currency string, built
 * through the constructor or the builder. Equality and hash code use all five fields, each
 * null-aware. toString prints the values under their field names.
 */
package de.rendavia.ui.model.productlist;

import java.math.BigDecimal;

public class ProductListItem {
    /**
     * Boxed Long, so an item may have no id; equals and hashCode treat a null id as a value like
     * any other.
     */
    private final Long mProductId;
    private final String mTitle;
    private final String mSubtitle;
    private final BigDecimal mStartPrice;
    private final String mCurrency;

    public ProductListItem(Long id, String title, String subtitle, BigDecimal startPrice, String currency) {
        this.mProductId = id;
        this.mTitle = title;
        this.mSubtitle = subtitle;
        this.mStartPrice = startPrice;
        this.mCurrency = currency;
    }

    public static ProductListItemBuilder builder() {
        return new ProductListItemBuilder();
    }

    public Long getProductId() {
        return this.mProductId;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public String getSubtitle() {
        return this.mSubtitle;
    }

    public BigDecimal getStartPrice() {
        return this.mStartPrice;
    }

    public String getCurrency() {
        return this.mCurrency;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProductListItem)) return false;
        final ProductListItem other = (ProductListItem) o;
        // Mutual canEqual check keeps equals symmetric with subclasses that narrow which types
        // they accept.
        if (!other.canEqual((Object) this)) return false;
        final Object this$mProductId = this.getProductId();
        final Object other$mProductId = other.getProductId();
        if (this$mProductId == null ? other$mProductId != null : !this$mProductId.equals(other$mProductId))
            return false;
        final Object this$mTitle = this.getTitle();
        final Object other$mTitle = other.getTitle();
        if (this$mTitle == null ? other$mTitle != null : !this$mTitle.equals(other$mTitle))
            return false;
        final Object this$mSubtitle = this.getSubtitle();
        final Object other$mSubtitle = other.getSubtitle();
        if (this$mSubtitle == null ? other$mSubtitle != null : !this$mSubtitle.equals(other$mSubtitle))
            return false;
        final Object this$mStartPrice = this.getStartPrice();
        final Object other$mStartPrice = other.getStartPrice();
        // BigDecimal.equals also compares scale, so a start price of 1.0 and one of 1.00 make two
        // otherwise identical items unequal.
        if (this$mStartPrice == null ? other$mStartPrice != null : !this$mStartPrice.equals(other$mStartPrice))
            return false;
        final Object this$mCurrency = this.getCurrency();
        final Object other$mCurrency = other.getCurrency();
        if (this$mCurrency == null ? other$mCurrency != null : !this$mCurrency.equals(other$mCurrency))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ProductListItem;
    }

    @Override
    public int hashCode() {
        // Each field is folded as result * 59 + fieldHash, with null adding 43; an item with all
        // five fields null hashes to 1*59+43=102, then 6061, 357642, 21100921, and finally
        // 21100921*59+43 = 1244954382.
        final int PRIME = 59;
        int result = 1;
        final Object $mProductId = this.getProductId();
        result = result * PRIME + ($mProductId == null ? 43 : $mProductId.hashCode());
        final Object $mTitle = this.getTitle();
        result = result * PRIME + ($mTitle == null ? 43 : $mTitle.hashCode());
        final Object $mSubtitle = this.getSubtitle();
        result = result * PRIME + ($mSubtitle == null ? 43 : $mSubtitle.hashCode());
        final Object $mStartPrice = this.getStartPrice();
        result = result * PRIME + ($mStartPrice == null ? 43 : $mStartPrice.hashCode());
        final Object $mCurrency = this.getCurrency();
        result = result * PRIME + ($mCurrency == null ? 43 : $mCurrency.hashCode());
        return result;
    }

    /**
     * Prints each field under its m-prefixed name; the builder's toString uses the plain names
     * instead.
     */
    public String toString() {
        return "ProductListItem(mProductId=" + this.getProductId() + ", mTitle=" + this.getTitle() + ", mSubtitle=" + this.getSubtitle() + ", mStartPrice=" + this.getStartPrice() + ", mCurrency=" + this.getCurrency() + ")";
    }

    /**
     * Fields not set stay null, and build passes them on without checks; reusing the builder after
     * build gives a new item with the current values.
     */
    public static class ProductListItemBuilder {
        private Long productId;
        private String title;
        private String subtitle;
        private BigDecimal startPrice;
        private String currency;

        ProductListItemBuilder() {
        }

        public ProductListItemBuilder productId(Long productId) {
            this.productId = productId;
            return this;
        }

        public ProductListItemBuilder title(String title) {
            this.title = title;
            return this;
        }

        public ProductListItemBuilder subtitle(String subtitle) {
            this.subtitle = subtitle;
            return this;
        }

        public ProductListItemBuilder startPrice(BigDecimal startPrice) {
            this.startPrice = startPrice;
            return this;
        }

        public ProductListItemBuilder currency(String currency) {
            this.currency = currency;
            return this;
        }

        public ProductListItem build() {
            return new ProductListItem(productId, title, subtitle, startPrice, currency);
        }

        /**
         * Shows the values gathered so far, which helps trace what build will produce.
         */
        public String toString() {
            return "ProductListItem.ProductListItemBuilder(productId=" + this.productId + ", title=" + this.title + ", subtitle=" + this.subtitle + ", startPrice=" + this.startPrice + ", currency=" + this.currency + ")";
        }
    }
}
