/*
 * Describes one purchasable article of a product: its id, article number, owning product id, a
 * list of property values and a price. The Gson SerializedName annotations map JSON keys onto the
 * fields, so an article can be read from JSON through the no-argument constructor. In code it can
 * come from the five-argument constructor or the builder. getPropertyValue searches the list by
 * key. equals and hashCode cover all five values, and the list is compared element by element
 * through List.equals.
 */
package de.rendavia.core.model.product;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ProductArticle {

    @SerializedName("id")
    private long mId;
    @SerializedName("articleNumber")
    private String mArticleNumber;
    @SerializedName("productId")
    private long mProductId;
    @SerializedName("propertyValues")
    private List<ProductPropertyValue> mPropertyValues;
    @SerializedName("price")
    private BigDecimal mPrice;

    public ProductArticle() {
    }

    public ProductArticle(long id, String articleNumber, long productId, List<ProductPropertyValue> propertyValues, BigDecimal price) {
        this.mId = id;
        this.mArticleNumber = articleNumber;
        this.mProductId = productId;
        // The list is stored as given, without copying; when it comes from the builder it is
        // already unmodifiable.
        this.mPropertyValues = propertyValues;
        this.mPrice = price;
    }

    public static ProductArticleBuilder builder() {
        return new ProductArticleBuilder();
    }

    /**
     * A linear scan that returns the first value whose key equals the given key, or null when none
     * matches; if keys repeat, later entries are never returned. It iterates mPropertyValues
     * directly, so the list must be set before the call.
     */
    public ProductPropertyValue getPropertyValue(String key) {
        for (ProductPropertyValue propertyValue: mPropertyValues) {
            if (propertyValue.getKey().equals(key)) {
                return propertyValue;
            }
        }
        return null;
    }

    public long getId() {
        return mId;
    }

    public String getArticleNumber() {
        return mArticleNumber;
    }

    public long getProductId() {
        return mProductId;
    }

    public List<ProductPropertyValue> getPropertyValues() {
        return mPropertyValues;
    }

    public BigDecimal getPrice() {
        return mPrice;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProductArticle)) return false;
        final ProductArticle other = (ProductArticle) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.getId() != other.getId()) return false;
        final Object this$mArticleNumber = this.getArticleNumber();
        final Object other$mArticleNumber = other.getArticleNumber();
        if (this$mArticleNumber == null ? other$mArticleNumber != null : !this$mArticleNumber.equals(other$mArticleNumber))
            return false;
        if (this.getProductId() != other.getProductId()) return false;
        final Object this$mPropertyValues = this.getPropertyValues();
        final Object other$mPropertyValues = other.getPropertyValues();
        if (this$mPropertyValues == null ? other$mPropertyValues != null : !this$mPropertyValues.equals(other$mPropertyValues))
            return false;
        final Object this$mPrice = this.getPrice();
        final Object other$mPrice = other.getPrice();
        if (this$mPrice == null ? other$mPrice != null : !this$mPrice.equals(other$mPrice)) return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ProductArticle;
    }

    @Override
    public int hashCode() {
        int result = 1;
        final long $mId = this.getId();
        // Folds the 64-bit id into an int by xor-ing its high and low halves. For id 5 this gives
        // 5; for id 2^32 the halves are 1 and 0, giving 1.
        result = result * 59 + (int) ($mId >>> 32 ^ $mId);
        final Object $mArticleNumber = this.getArticleNumber();
        result = result * 59 + ($mArticleNumber == null ? 43 : $mArticleNumber.hashCode());
        final long $mProductId = this.getProductId();
        result = result * 59 + (int) ($mProductId >>> 32 ^ $mProductId);
        final Object $mPropertyValues = this.getPropertyValues();
        result = result * 59 + ($mPropertyValues == null ? 43 : $mPropertyValues.hashCode());
        final Object $mPrice = this.getPrice();
        result = result * 59 + ($mPrice == null ? 43 : $mPrice.hashCode());
        return result;
    }

    /**
     * Collects values for one article. Property values accumulate across propertyValue and
     * propertyValues calls until clearPropertyValues empties them.
     */
    public static class ProductArticleBuilder {
        private long id;
        private String articleNumber;
        private long productId;
        private ArrayList<ProductPropertyValue> propertyValues;
        private BigDecimal price;

        ProductArticleBuilder() {
        }

        public ProductArticleBuilder id(long id) {
            this.id = id;
            return this;
        }

        public ProductArticleBuilder articleNumber(String articleNumber) {
            this.articleNumber = articleNumber;
            return this;
        }

        public ProductArticleBuilder productId(long productId) {
            this.productId = productId;
            return this;
        }

        public ProductArticleBuilder propertyValue(ProductPropertyValue propertyValue) {
            // The list is created on the first added value, so a builder that never gets one keeps
            // null, and build() treats that as empty.
            if (this.propertyValues == null) this.propertyValues = new ArrayList<ProductPropertyValue>();
            this.propertyValues.add(propertyValue);
            return this;
        }

        public ProductArticleBuilder propertyValues(Collection<? extends ProductPropertyValue> propertyValues) {
            if (this.propertyValues == null) this.propertyValues = new ArrayList<ProductPropertyValue>();
            // addAll copies the given elements in iteration order, so later changes to the passed
            // collection do not reach the builder; passing null throws here.
            this.propertyValues.addAll(propertyValues);
            return this;
        }

        public ProductArticleBuilder clearPropertyValues() {
            if (this.propertyValues != null)
                this.propertyValues.clear();

            return this;
        }

        public ProductArticleBuilder price(BigDecimal price) {
            this.price = price;
            return this;
        }

        /**
         * Picks the list by size so the article never shares the builder's list. Zero values, or
         * none ever added, give the shared empty list; one gives a singleton holding that element;
         * two or more give an unmodifiable copy. All three reject modification, and values added
         * to the builder after build() do not reach the article.
         */
        public ProductArticle build() {
            List<ProductPropertyValue> propertyValues;
            switch (this.propertyValues == null ? 0 : this.propertyValues.size()) {
                case 0:
                    propertyValues = Collections.emptyList();
                    break;
                case 1:
                    propertyValues = Collections.singletonList(this.propertyValues.get(0));
                    break;
                default:
                    propertyValues = Collections.unmodifiableList(new ArrayList<ProductPropertyValue>(this.propertyValues));
            }

            return new ProductArticle(id, articleNumber, productId, propertyValues, price);
        }

        @Override
        public String toString() {
            return "ProductArticle.ProductArticleBuilder(id=" + this.id + ", articleNumber=" + this.articleNumber + ", productId=" + this.productId + ", propertyValues=" + this.propertyValues + ", price=" + this.price + ")";
        }
    }
}
