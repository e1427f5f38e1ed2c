/*
 * Pairs a category title with a list of ProductListItem children and gives value equality and hash
 * code over both. The list is stored and returned as the same reference, so changes made through
 * it by any holder show in getChildren and change later equals and hashCode results.
 */
package de.rendavia.ui.model.productlist;

import java.util.List;

public class ProductListCategoryItem {
    private final String mTitle;
    private final List<ProductListItem> mChildren;

    public ProductListCategoryItem(String title, List<ProductListItem> children) {
        this.mTitle = title;
        this.mChildren = children;
    }

    public String getTitle() {
        return this.mTitle;
    }

    public List<ProductListItem> getChildren() {
        return this.mChildren;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof ProductListCategoryItem)) return false;
        final ProductListCategoryItem other = (ProductListCategoryItem) o;
        if (!other.canEqual((Object) this)) return false;
        final Object this$mTitle = this.getTitle();
        final Object other$mTitle = other.getTitle();
        if (this$mTitle == null ? other$mTitle != null : !this$mTitle.equals(other$mTitle))
            return false;
        final Object this$mChildren = this.getChildren();
        final Object other$mChildren = other.getChildren();
        // List equality compares the children pairwise in order through ProductListItem.equals, so
        // the same items in a different order make the categories unequal.
        if (this$mChildren == null ? other$mChildren != null : !this$mChildren.equals(other$mChildren))
            return false;
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof ProductListCategoryItem;
    }

    @Override
    public int hashCode() {
        // Same 59-multiplier fold as the other models: null title or null list each add 43, so
        // both null gives (1*59+43)*59+43 = 6061.
        final int PRIME = 59;
        int result = 1;
        final Object $mTitle = this.getTitle();
        result = result * PRIME + ($mTitle == null ? 43 : $mTitle.hashCode());
        final Object $mChildren = this.getChildren();
        result = result * PRIME + ($mChildren == null ? 43 : $mChildren.hashCode());
        return result;
    }
}
