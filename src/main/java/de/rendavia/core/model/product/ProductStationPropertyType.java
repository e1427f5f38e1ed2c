/*
 * Property type subclass with no fields beyond the base four. It supplies its own equality class,
 * inherits hashing and offers a builder that mirrors the four-argument constructor.
 */
package de.rendavia.core.model.product;

public class ProductStationPropertyType extends ProductPropertyType {

    public ProductStationPropertyType(int id, String symbolicName, String displayName, String metaType) {
        super(id, symbolicName, displayName, metaType);
    }

    public ProductStationPropertyType() {
        super();
    }

    public static ProductStationPropertyTypeBuilder builder() {
        return new ProductStationPropertyTypeBuilder();
    }

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		// Rejects instances of other property type subclasses even with identical base fields, so
		// a station type never equals a text, passenger or unknown type.
		if (!(o instanceof ProductStationPropertyType)) return false;
		final ProductStationPropertyType other = (ProductStationPropertyType) o;
		if (!other.canEqual((Object) this)) return false;
		// Base comparison of id and the three strings. The inherited hashCode uses the same four
		// fields, so equal objects hash alike.
		if (!super.equals(o)) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ProductStationPropertyType;
	}

	/**
	 * Values that are never set stay 0 or null, and build() creates a new instance from whatever
	 * is currently set.
	 */
	public static class ProductStationPropertyTypeBuilder {
        private int id;
        private String symbolicName;
        private String displayName;
        private String metaType;

        ProductStationPropertyTypeBuilder() {
        }

        public ProductStationPropertyTypeBuilder id(int id) {
            this.id = id;
            return this;
        }

        public ProductStationPropertyTypeBuilder symbolicName(String symbolicName) {
            this.symbolicName = symbolicName;
            return this;
        }

        public ProductStationPropertyTypeBuilder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public ProductStationPropertyTypeBuilder metaType(String metaType) {
            this.metaType = metaType;
            return this;
        }

        public ProductStationPropertyType build() {
            return new ProductStationPropertyType(id, symbolicName, displayName, metaType);
        }

        public String toString() {
            return "ProductStationPropertyType.ProductStationPropertyTypeBuilder(id=" + this.id + ", symbolicName=" + this.symbolicName + ", displayName=" + this.displayName + ", metaType=" + this.metaType + ")";
        }
    }
}
