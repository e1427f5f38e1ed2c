/*
 * Property type subclass with no extra fields, declared final. It carries only the base four
 * values, with its own equality class and a builder.
 */
package de.rendavia.core.model.product;

/**
 * Because the class is final, no subclass can narrow canEqual, so the reverse check in equals
 * always passes once the instanceof test succeeds.
 */
public final class ProductUnknownPropertyType extends ProductPropertyType {

    public ProductUnknownPropertyType(int id, String symbolicName, String displayName, String metaType) {
        super(id, symbolicName, displayName, metaType);
    }

    public ProductUnknownPropertyType() {
        super();
    }

    public static ProductUnknownPropertyTypeBuilder builder() {
        return new ProductUnknownPropertyTypeBuilder();
    }

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ProductUnknownPropertyType)) return false;
		final ProductUnknownPropertyType other = (ProductUnknownPropertyType) o;
		if (!other.canEqual((Object) this)) return false;
		// Defers to the base comparison. hashCode is inherited from the base and covers the same
		// four fields, so equal instances hash alike.
		if (!super.equals(o)) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ProductUnknownPropertyType;
	}

	/**
	 * Shares the four-value shape of the other base-only builders. Fields that are never set stay
	 * 0 or null when build() runs.
	 */
	public static class ProductUnknownPropertyTypeBuilder {
        private int id;
        private String symbolicName;
        private String displayName;
        private String metaType;

        ProductUnknownPropertyTypeBuilder() {
        }

        public ProductUnknownPropertyTypeBuilder id(int id) {
            this.id = id;
            return this;
        }

        public ProductUnknownPropertyTypeBuilder symbolicName(String symbolicName) {
            this.symbolicName = symbolicName;
            return this;
        }

        public ProductUnknownPropertyTypeBuilder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public ProductUnknownPropertyTypeBuilder metaType(String metaType) {
            this.metaType = metaType;
            return this;
        }

        public ProductUnknownPropertyType build() {
            return new ProductUnknownPropertyType(id, symbolicName, displayName, metaType);
        }

        public String toString() {
            return "ProductUnknownPropertyType.ProductUnknownPropertyTypeBuilder(id=" + this.id + ", symbolicName=" + this.symbolicName + ", displayName=" + this.displayName + ", metaType=" + this.metaType + ")";
        }
    }
}
