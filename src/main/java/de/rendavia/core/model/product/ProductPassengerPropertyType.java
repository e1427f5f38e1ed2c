/*
 * A property type subclass that adds no fields. It carries the four base values (id, symbolic
 * name, display name, meta type), defines its own equality class and offers a fluent builder.
 * Equality first checks the runtime class family and then defers to the base comparison, while
 * hashing is inherited unchanged.
 */
package de.rendavia.core.model.product;

public class ProductPassengerPropertyType extends ProductPropertyType {

    public ProductPassengerPropertyType(int id, String symbolicName, String displayName, String metaType) {
        super(id, symbolicName, displayName, metaType);
    }

    public ProductPassengerPropertyType() {
        super();
    }

    public static ProductPassengerPropertyTypeBuilder builder() {
        return new ProductPassengerPropertyTypeBuilder();
    }

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		// Instances of other ProductPropertyType subclasses are rejected here even when their base
		// values are identical, so a station type and a passenger type that share id 5 are never
		// equal.
		if (!(o instanceof ProductPassengerPropertyType)) return false;
		final ProductPassengerPropertyType other = (ProductPassengerPropertyType) o;
		// Asking the other object's canEqual lets a subclass that narrows canEqual refuse the
		// match, which keeps equals symmetric in both directions.
		if (!other.canEqual((Object) this)) return false;
		if (!super.equals(o)) return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ProductPassengerPropertyType;
	}

    public static class ProductPassengerPropertyTypeBuilder {
        private int id;
        private String symbolicName;
        private String displayName;
        private String metaType;

        ProductPassengerPropertyTypeBuilder() {
        }

        public ProductPassengerPropertyTypeBuilder id(int id) {
            this.id = id;
            return this;
        }

        public ProductPassengerPropertyTypeBuilder symbolicName(String symbolicName) {
            this.symbolicName = symbolicName;
            return this;
        }

        public ProductPassengerPropertyTypeBuilder displayName(String displayName) {
            this.displayName = displayName;
            return this;
        }

        public ProductPassengerPropertyTypeBuilder metaType(String metaType) {
            this.metaType = metaType;
            return this;
        }

        public ProductPassengerPropertyType build() {
            return new ProductPassengerPropertyType(id, symbolicName, displayName, metaType);
        }

        public String toString() {
            return "ProductPassengerPropertyType.ProductPassengerPropertyTypeBuilder(id=" + this.id + ", symbolicName=" + this.symbolicName + ", displayName=" + this.displayName + ", metaType=" + this.metaType + ")";
        }
    }
}
