/*
 * Pairs a string key with a raw Gson JsonElement value and a string representation. Values are
 * filled by Gson or by the builder and read back through getters. Keeping the value as an untyped
 * JsonElement leaves its interpretation to the caller, and equals and hashCode compare all three
 * fields, relying on JsonElement's own content-based equality.
 */
package de.rendavia.core.model.product;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class ProductPropertyValue {
    @SerializedName("key")
    private String mKey;
    /**
     * Any JSON shape can be stored here. If the input has no value key, the field keeps its
     * default null, which equals and hashCode treat differently from a JSON null element.
     */
    @SerializedName("value")
    private JsonElement mValue;
    @SerializedName("representation")
    private String mRepresentation;

    public ProductPropertyValue() {
    }

    /**
     * Stores the JsonElement by reference. Later changes to a mutable JsonObject or JsonArray
     * passed in show through getValue() and change equals and hashCode.
     */
    public ProductPropertyValue(String key, JsonElement value, String representation) {
        mKey = key;
        mValue = value;
        mRepresentation = representation;
    }

    public static ProductPropertyValueBuilder builder() {
        return new ProductPropertyValueBuilder();
    }

    public String getKey() {
        return mKey;
    }

    public JsonElement getValue() {
        return mValue;
    }

    public String getRepresentation() {
        return mRepresentation;
    }

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ProductPropertyValue)) return false;
		final ProductPropertyValue other = (ProductPropertyValue) o;
		if (!other.canEqual((Object) this)) return false;
		final Object this$mKey = this.getKey();
		final Object other$mKey = other.getKey();
		if (this$mKey == null ? other$mKey != null : !this$mKey.equals(other$mKey)) return false;
		final Object this$mValue = this.getValue();
		final Object other$mValue = other.getValue();
		if (this$mValue == null ? other$mValue != null : !this$mValue.equals(other$mValue)) return false;
		final Object this$mRepresentation = this.getRepresentation();
		final Object other$mRepresentation = other.getRepresentation();
		if (this$mRepresentation == null ? other$mRepresentation != null : !this$mRepresentation.equals(other$mRepresentation))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ProductPropertyValue;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		final Object $mKey = this.getKey();
		// There is no numeric id here, so the chain starts directly from the key. With all three
		// fields null it yields 1*59+43=102, then 6061, then 357642.
		result = result * PRIME + ($mKey == null ? 43 : $mKey.hashCode());
		final Object $mValue = this.getValue();
		result = result * PRIME + ($mValue == null ? 43 : $mValue.hashCode());
		final Object $mRepresentation = this.getRepresentation();
		result = result * PRIME + ($mRepresentation == null ? 43 : $mRepresentation.hashCode());
		return result;
	}

    /**
     * build() passes the current key, value and representation to the constructor, so one builder
     * can produce several values that share the same JsonElement instance.
     */
    public static class ProductPropertyValueBuilder {
        private String key;
        private JsonElement value;
        private String representation;

        ProductPropertyValueBuilder() {
        }

        public ProductPropertyValueBuilder key(String key) {
            this.key = key;
            return this;
        }

        public ProductPropertyValueBuilder value(JsonElement value) {
            this.value = value;
            return this;
        }

        public ProductPropertyValueBuilder representation(String representation) {
            this.representation = representation;
            return this;
        }

        public ProductPropertyValue build() {
            return new ProductPropertyValue(key, value, representation);
        }

        public String toString() {
            return "ProductPropertyValue.ProductPropertyValueBuilder(key=" + this.key + ", value=" + this.value + ", representation=" + this.representation + ")";
        }
    }
}
