/*
 * Text property type that adds input constraints to the base four fields: a pattern string,
 * optional minimum and maximum lengths and a multiline flag, all mapped from JSON by Gson.
 * Instances come from Gson, the eight-argument constructor or the builder, and are read back
 * through getters. equals and hashCode extend the base versions, first applying the base id and
 * name checks and then the four extra fields.
 */
package de.rendavia.core.model.product;

import com.google.gson.annotations.SerializedName;

public class ProductTextPropertyType extends ProductPropertyType {

    @SerializedName("pattern")
    private String mPattern;
    /**
     * Boxed Integer, so a length bound absent from the JSON stays null instead of becoming 0, and
     * equals treats null and 0 as different.
     */
    @SerializedName("minLength")
    private Integer mMinLength;
    @SerializedName("maxLength")
    private Integer mMaxLength;
    /**
     * Primitive boolean, so it is false whenever the JSON omits it or the builder's multiline
     * setter is never called.
     */
    @SerializedName("multiline")
    private boolean mMultiline;

    public ProductTextPropertyType(int id, String symbolicName, String displayName, String metaType, String pattern, Integer minLength, Integer maxLength, boolean multiline) {
        super(id, symbolicName, displayName, metaType);
        mPattern = pattern;
        mMinLength = minLength;
        mMaxLength = maxLength;
        mMultiline = multiline;
    }

    public ProductTextPropertyType() {
        super();
    }

    public static ProductTextPropertyTypeBuilder builder() {
        return new ProductTextPropertyTypeBuilder();
    }

    public String getPattern() {
        return mPattern;
    }

    public Integer getMinLength() {
        return mMinLength;
    }

    public Integer getMaxLength() {
        return mMaxLength;
    }

    public boolean isMultiline() {
        return mMultiline;
    }

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ProductTextPropertyType)) return false;
		final ProductTextPropertyType other = (ProductTextPropertyType) o;
		if (!other.canEqual((Object) this)) return false;
		// Checks id, names and meta type through the base class. It passes o itself, whose
		// canEqual accepts the check because o is a ProductTextPropertyType.
		if (!super.equals(o)) return false;
		final Object this$mPattern = this.getPattern();
		final Object other$mPattern = other.getPattern();
		if (this$mPattern == null ? other$mPattern != null : !this$mPattern.equals(other$mPattern)) return false;
		final Object this$mMinLength = this.getMinLength();
		final Object other$mMinLength = other.getMinLength();
		if (this$mMinLength == null ? other$mMinLength != null : !this$mMinLength.equals(other$mMinLength))
			return false;
		final Object this$mMaxLength = this.getMaxLength();
		final Object other$mMaxLength = other.getMaxLength();
		if (this$mMaxLength == null ? other$mMaxLength != null : !this$mMaxLength.equals(other$mMaxLength))
			return false;
		if (this.isMultiline() != other.isMultiline()) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ProductTextPropertyType;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		// Seeds the chain with the base hash over the four base fields, then folds in the pattern,
		// the lengths and the flag. For id 0 with null strings, the seed is 12269624.
		int result = super.hashCode();
		final Object $mPattern = this.getPattern();
		result = result * PRIME + ($mPattern == null ? 43 : $mPattern.hashCode());
		final Object $mMinLength = this.getMinLength();
		result = result * PRIME + ($mMinLength == null ? 43 : $mMinLength.hashCode());
		final Object $mMaxLength = this.getMaxLength();
		result = result * PRIME + ($mMaxLength == null ? 43 : $mMaxLength.hashCode());
		// The flag adds 79 when true and 97 when false, so flipping only this flag always changes
		// the hash.
		result = result * PRIME + (this.isMultiline() ? 79 : 97);
		return result;
	}

    /**
     * Collects all eight constructor values. Values that are never set stay 0, null or false, and
     * build() hands the current set to the constructor each time it is called.
     */
    public static class ProductTextPropertyTypeBuilder {
        private int id;
        private String symbolicName;
        private String displayName;
        private String metaType;
        private String pattern;
        private Integer minLength;
        private Integer maxLength;
        private boolean multiline;

        ProductTextPropertyTypeBuilder() {
        }

        public ProductTextPropertyTypeBuilder id(int id) {
            this.id = id;
            return this;
        }

        public ProductTextPropertyTypeBuilder symbolicName(String symbolicName) {
            this.symbolicName = symbolicName;
            return this;
        }

        public ProductTextPropertyTypeBuilder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public ProductTextPropertyTypeBuilder metaType(String metaType) {
            this.metaType = metaType;
            return this;
        }

        public ProductTextPropertyTypeBuilder pattern(String pattern) {
            this.pattern = pattern;
            return this;
        }

        public ProductTextPropertyTypeBuilder minLength(Integer minLength) {
            this.minLength = minLength;
            return this;
        }

        public ProductTextPropertyTypeBuilder maxLength(Integer maxLength) {
            this.maxLength = maxLength;
            return this;
        }

        public ProductTextPropertyTypeBuilder multiline(boolean multiline) {
            this.multiline = multiline;
            return this;
        }

        public ProductTextPropertyType build() {
            return new ProductTextPropertyType(id, symbolicName, displayName, metaType, pattern, minLength, maxLength, multiline);
        }

        /**
         * Shows the pending builder values, printing null for text and length fields that were
         * never set.
         */
        public String toString() {
            return "ProductTextPropertyType.ProductTextPropertyTypeBuilder(id=" + this.id + ", symbolicName=" + this.symbolicName + ", displayName=" + this.displayName + ", metaType=" + this.metaType + ", pattern=" + this.pattern + ", minLength=" + this.minLength + ", maxLength=" + this.maxLength + ", multiline=" + this.multiline + ")";
        }
    }

}
