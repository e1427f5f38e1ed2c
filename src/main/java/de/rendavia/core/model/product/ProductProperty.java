/*
 * Holds one product property as Gson reads it from JSON: an id, two names, a polymorphic property
 * type, a source string and a group name. Values are set once, through the six-argument
 * constructor or the builder, and are only read afterwards through getters. equals and hashCode
 * cover all six fields, and the nested type's own equals decides whether two types match, so
 * properties whose types belong to different subclasses stay unequal even when their base values
 * are identical.
 */
package de.rendavia.core.model.product;

import com.google.gson.annotations.SerializedName;

public class ProductProperty {
    /**
     * Fixed string values. Nothing in this class compares fields against them, so matching them to
     * getSource() or getPropertyGroupName() is left to callers.
     */
    public static final String GROUP_PASSENGER = "PERSONALIZATION";
    public static final String SOURCE_ARTICLE = "ARTICLE";
    public static final String SOURCE_COMPUTED = "COMPUTED";
    public static final String SOURCE_PREDEFINED = "PREDEFINED";
    public static final String SOURCE_PRODUCT = "PRODUCT";
    public static final String SOURCE_SELECTABLE = "SELECTABLE";

    @SerializedName("id")
    private int mId;
    @SerializedName("symbolicName")
    private String mSymbolicName;
    @SerializedName("displayName")
    private String mDisplayName;
    /**
     * Declared as the abstract base type, so Gson needs a registered type adapter or deserializer
     * to pick a concrete subclass when it reads this field.
     */
    @SerializedName("propertyType")
    private ProductPropertyType mPropertyType;
    @SerializedName("source")
    private String mSource;
    @SerializedName("propertyGroupName")
    private String mPropertyGroupName;

    /**
     * No-argument constructor that Gson can use before it fills fields reflectively. Until then id
     * is 0 and every reference field is null.
     */
    public ProductProperty() {
    }

    public ProductProperty(int id,
                           String symbolicName,
                           String displayName,
                           ProductPropertyType propertyType,
                           String source,
                           String propertyGroupName) {
        mId = id;
        mSymbolicName = symbolicName;
        mDisplayName = displayName;
        mPropertyType = propertyType;
        mSource = source;
        mPropertyGroupName = propertyGroupName;
    }

    public static ProductPropertyBuilder builder() {
        return new ProductPropertyBuilder();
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

    public ProductPropertyType getPropertyType() {
        return mPropertyType;
    }

    public String getSource() {
        return mSource;
    }

    public String getPropertyGroupName() {
        return mPropertyGroupName;
    }

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ProductProperty)) return false;
		final ProductProperty other = (ProductProperty) o;
		// Calling canEqual on the other object lets a subclass that narrows canEqual decline the
		// match, so equality stays symmetric.
		if (!other.canEqual((Object) this)) return false;
		if (this.getId() != other.getId()) return false;
		final Object this$mSymbolicName = this.getSymbolicName();
		final Object other$mSymbolicName = other.getSymbolicName();
		if (this$mSymbolicName == null ? other$mSymbolicName != null : !this$mSymbolicName.equals(other$mSymbolicName))
			return false;
		final Object this$mDisplayName = this.getDisplayName();
		final Object other$mDisplayName = other.getDisplayName();
		if (this$mDisplayName == null ? other$mDisplayName != null : !this$mDisplayName.equals(other$mDisplayName))
			return false;
		final Object this$mPropertyType = this.getPropertyType();
		final Object other$mPropertyType = other.getPropertyType();
		// Delegates to the nested type's subclass equals, which also requires both types to be of
		// the same subclass.
		if (this$mPropertyType == null ? other$mPropertyType != null : !this$mPropertyType.equals(other$mPropertyType))
			return false;
		final Object this$mSource = this.getSource();
		final Object other$mSource = other.getSource();
		if (this$mSource == null ? other$mSource != null : !this$mSource.equals(other$mSource)) return false;
		final Object this$mPropertyGroupName = this.getPropertyGroupName();
		final Object other$mPropertyGroupName = other.getPropertyGroupName();
		if (this$mPropertyGroupName == null ? other$mPropertyGroupName != null : !this$mPropertyGroupName.equals(other$mPropertyGroupName))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ProductProperty;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		// Each step multiplies by 59 and adds the next field, with 43 standing in for null, and
		// int overflow wraps silently. With id 0 and every reference null, the running value goes
		// 59, 3524, 207959, 12269624, 723907859, and the final step exceeds the int range and
		// wraps.
		result = result * PRIME + this.getId();
		final Object $mSymbolicName = this.getSymbolicName();
		result = result * PRIME + ($mSymbolicName == null ? 43 : $mSymbolicName.hashCode());
		final Object $mDisplayName = this.getDisplayName();
		result = result * PRIME + ($mDisplayName == null ? 43 : $mDisplayName.hashCode());
		final Object $mPropertyType = this.getPropertyType();
		result = result * PRIME + ($mPropertyType == null ? 43 : $mPropertyType.hashCode());
		final Object $mSource = this.getSource();
		result = result * PRIME + ($mSource == null ? 43 : $mSource.hashCode());
		final Object $mPropertyGroupName = this.getPropertyGroupName();
		result = result * PRIME + ($mPropertyGroupName == null ? 43 : $mPropertyGroupName.hashCode());
		return result;
	}

    /**
     * Collects the same six values as the constructor. Setters that are never called leave id at 0
     * and references at null, and build() may be called repeatedly, making a new instance from the
     * current values each time.
     */
    public static class ProductPropertyBuilder {
        private int id;
        private String symbolicName;
        private String displayName;
        private ProductPropertyType propertyType;
        private String source;
        private String propertyGroupName;

        ProductPropertyBuilder() {
        }

        public ProductPropertyBuilder id(int id) {
            this.id = id;
            return this;
        }

        public ProductPropertyBuilder symbolicName(String symbolicName) {
            this.symbolicName = symbolicName;
            return this;
        }

        public ProductPropertyBuilder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public ProductPropertyBuilder propertyType(ProductPropertyType propertyType) {
            this.propertyType = propertyType;
            return this;
        }

        public ProductPropertyBuilder source(String source) {
            this.source = source;
            return this;
        }

        public ProductPropertyBuilder propertyGroupName(String propertyGroupName) {
            this.propertyGroupName = propertyGroupName;
            return this;
        }

        public ProductProperty build() {
            return new ProductProperty(id, symbolicName, displayName, propertyType, source, propertyGroupName);
        }

        /**
         * Lists the builder's pending values rather than a built ProductProperty. The property
         * type is rendered through its own toString.
         */
        public String toString() {
            return "ProductProperty.ProductPropertyBuilder(id=" + this.id + ", symbolicName=" + this.symbolicName + ", displayName=" + this.displayName + ", propertyType=" + this.propertyType + ", source=" + this.source + ", propertyGroupName=" + this.propertyGroupName + ")";
        }
    }
}
