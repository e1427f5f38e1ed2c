/*
 * Describes one product category as a node in a tree. It carries its own id, names, hidden flag,
 * default parent id and retail channel type, plus the products it lists and its child categories.
 * Gson fills the fields from JSON by their SerializedName keys, and the builder assembles a
 * category in code. equals and hashCode cover all eight values and go through the products and
 * children lists, so comparing or hashing a category also compares or hashes every nested child
 * category.
 */
package de.rendavia.core.model.product;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class ProductCategory {

    @SerializedName("hidden")
    private boolean mHidden;
    /**
     * Holds the id of another category as a plain int, not a reference; nothing in this class
     * looks that id up.
     */
    @SerializedName("defaultParent")
    private int mDefaultParent;
    @SerializedName("products")
    private List<Product> mProducts;
    @SerializedName("children")
    private List<ProductCategory> mChildren;
    @SerializedName("retailChannelType")
    private String mRetailChannelType;
    @SerializedName("id")
    private int mId;
    @SerializedName("symbolicName")
    private String mSymbolicName;
    @SerializedName("displayName")
    private String mDisplayName;

    public ProductCategory() {
    }

    public ProductCategory(boolean hidden, int defaultParent, List<Product> products, List<ProductCategory> children,
                           String retailChannelType, int id, String symbolicName, String displayName) {
        this.mHidden = hidden;
        this.mDefaultParent = defaultParent;
        this.mProducts = products;
        // Both lists are stored as given. From the builder, products arrive as an unmodifiable
        // list, while children arrive as whatever list the caller passed.
        this.mChildren = children;
        this.mRetailChannelType = retailChannelType;
        this.mId = id;
        this.mSymbolicName = symbolicName;
        this.mDisplayName = displayName;
    }

    public static ProductCategoryBuilder builder() {
        return new ProductCategoryBuilder();
    }

    public boolean isHidden() {
        return mHidden;
    }

    public int getDefaultParent() {
        return mDefaultParent;
    }

    public List<Product> getProducts() {
        return mProducts;
    }

    public List<ProductCategory> getChildren() {
        return mChildren;
    }

    public String getRetailChannelType() {
        return mRetailChannelType;
    }

    public int getId() {
        return mId;
    }

    public String getSymbolicName() {
        return mSymbolicName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    /**
     * Compares the flag and defaultParent first, then products, children, channel type, id and
     * both names. Children compare through List.equals, which calls this method on each pair of
     * children, so equality descends the whole subtree and its cost grows with the tree's size.
     */
    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProductCategory)) return false;
        final ProductCategory other = (ProductCategory) o;
        if (!other.canEqual((Object) this)) return false;
        if (this.isHidden() != other.isHidden()) return false;
        if (this.getDefaultParent() != other.getDefaultParent()) return false;
        final Object this$mProducts = this.getProducts();
        final Object other$mProducts = other.getProducts();
        if (this$mProducts == null ? other$mProducts != null : !this$mProducts.equals(other$mProducts))
            return false;
        final Object this$mChildren = this.getChildren();
        final Object other$mChildren = other.getChildren();
        if (this$mChildren == null ? other$mChildren != null : !this$mChildren.equals(other$mChildren))
            return false;
        final Object this$mRetailChannelType = this.getRetailChannelType();
        final Object other$mRetailChannelType = other.getRetailChannelType();
        if (this$mRetailChannelType == null ? other$mRetailChannelType != null : !this$mRetailChannelType.equals(other$mRetailChannelType))
            return false;
        if (this.getId() != other.getId()) return false;
        final Object this$mSymbolicName = this.getSymbolicName();
        final Object other$mSymbolicName = other.getSymbolicName();
        if (this$mSymbolicName == null ? other$mSymbolicName != null : !this$mSymbolicName.equals(other$mSymbolicName))
            return false;
        final Object this$mDisplayName = this.getDisplayName();
        final Object other$mDisplayName = other.getDisplayName();
        if (this$mDisplayName == null ? other$mDisplayName != null : !this$mDisplayName.equals(other$mDisplayName))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ProductCategory;
    }

    /**
     * Follows the same order as equals: 1 times 59 plus 79 if hidden or 97 if not, while int
     * values are added as they are. For a hidden category with defaultParent 0, the first two
     * steps give 1*59+79 = 138, then 138*59+0 = 8142. The children list hashes through
     * List.hashCode, which hashes each child in turn.
     */
    @Override
    public int hashCode() {
        int result = 1;
        result = result * 59 + (this.isHidden() ? 79 : 97);
        result = result * 59 + this.getDefaultParent();
        final Object $mProducts = this.getProducts();
        result = result * 59 + ($mProducts == null ? 43 : $mProducts.hashCode());
        final Object $mChildren = this.getChildren();
        result = result * 59 + ($mChildren == null ? 43 : $mChildren.hashCode());
        final Object $mRetailChannelType = this.getRetailChannelType();
        result = result * 59 + ($mRetailChannelType == null ? 43 : $mRetailChannelType.hashCode());
        result = result * 59 + this.getId();
        final Object $mSymbolicName = this.getSymbolicName();
        result = result * 59 + ($mSymbolicName == null ? 43 : $mSymbolicName.hashCode());
        final Object $mDisplayName = this.getDisplayName();
        result = result * 59 + ($mDisplayName == null ? 43 : $mDisplayName.hashCode());
        return result;
    }

    /**
     * Collects values for one category. Products accumulate over product and products calls, while
     * each children call replaces the whole children list.
     */
    public static class ProductCategoryBuilder {
        private boolean hidden;
        private int defaultParent;
        private ArrayList<Product> products;
        private List<ProductCategory> children;
        private String retailChannelType;
        private int id;
        private String symbolicName;
        private String displayName;

        ProductCategoryBuilder() {
        }

        public ProductCategoryBuilder hidden(boolean hidden) {
            this.hidden = hidden;
            return this;
        }

        public ProductCategoryBuilder defaultParent(int defaultParent) {
            this.defaultParent = defaultParent;
            return this;
        }

        public ProductCategoryBuilder product(Product product) {
            // Created on the first product, so build() sees null when no product was added and
            // counts that as zero.
            if (this.products == null) this.products = new ArrayList<Product>();
            this.products.add(product);
            return this;
        }

        public ProductCategoryBuilder products(Collection<? extends Product> products) {
            if (this.products == null) this.products = new ArrayList<Product>();
            this.products.addAll(products);
            return this;
        }

        /**
         * Empties the collected products but keeps the list object; before any product has been
         * added this does nothing.
         */
        public ProductCategoryBuilder clearProducts() {
            if (this.products != null)
                this.products.clear();

            return this;
        }

        /**
         * Keeps the reference to the caller's list, so later changes the caller makes to that list
         * also show in every category built from this builder.
         */
        public ProductCategoryBuilder children(List<ProductCategory> children) {
            this.children = children;
            return this;
        }

        public ProductCategoryBuilder retailChannelType(String retailChannelType) {
            this.retailChannelType = retailChannelType;
            return this;
        }

        public ProductCategoryBuilder id(int id) {
            this.id = id;
            return this;
        }

        public ProductCategoryBuilder symbolicName(String symbolicName) {
            this.symbolicName = symbolicName;
            return this;
        }

        public ProductCategoryBuilder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        /**
         * Chooses the products list by size: none gives the empty list, one a singleton of that
         * product, and more an unmodifiable copy. Products added to the builder after build()
         * therefore do not change the category, unlike the children list, which is passed through
         * as it is.
         */
        public ProductCategory build() {
            List<Product> products;
            switch (this.products == null ? 0 : this.products.size()) {
                case 0:
                    products = Collections.emptyList();
                    break;
                case 1:
                    products = Collections.singletonList(this.products.get(0));
                    break;
                default:
                    products = Collections.unmodifiableList(new ArrayList<Product>(this.products));
            }

            return new ProductCategory(hidden, defaultParent, products, children, retailChannelType, id, symbolicName, displayName);
        }

        @Override
        public String toString() {
            return "ProductCategory.ProductCategoryBuilder(hidden=" + this.hidden + ", defaultParent=" + this.defaultParent + ", products=" + this.products + ", children=" + this.children + ", retailChannelType=" + this.retailChannelType + ", id=" + this.id + ", symbolicName=" + this.symbolicName + ", displayName=" + this.displayName + ")";
        }
    }
}
