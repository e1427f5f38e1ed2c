/*
 * Abstract base for property type descriptions that Gson reads from JSON, holding an id, a
 * symbolic name, a display name and a meta type string. Subclasses add their own fields and
 * builders and reuse this class's equals and hashCode over the four base values. A subclass's
 * equality therefore first checks its own class family and then defers here.
 */
package de.rendavia.core.model.product;

import com.google.gson.annotations.SerializedName;

public abstract class ProductPropertyType {
    /**
     * Fixed meta type strings. This class itself never compares mMetaType against them.
     */
    public static final String TYPE_DATE = "DATE";
    public static final String TYPE_DATETIME = "DATETIME";
    public static final String TYPE_INTEGER = "INTEGER";
    public static final String TYPE_TEXT = "TEXT";
    public static final String TYPE_ENUM = "ENUMERATION";
    public static final String TYPE_STATION = "STOP_POINT";

    @SerializedName("id")
    private int mId;
    @SerializedName("symbolicName")
    private String mSymbolicName;
    @SerializedName("displayName")
    private String mDisplayName;
    @SerializedName("metaType")
    private String mMetaType;

    /**
     * Used by Gson and by the subclasses' no-argument constructors. Fields stay 0 or null until
     * they are set reflectively.
     */
    public ProductPropertyType() {
    }

    public ProductPropertyType(int id, String symbolicName, String displayName, String metaType) {
        mId = id;
        mSymbolicName = symbolicName;
        mDisplayName = displayName;
        mMetaType = metaType;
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

    public String getMetaType() {
        return mMetaType;
    }

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof ProductPropertyType)) return false;
		final ProductPropertyType other = (ProductPropertyType) o;
		// Runs other.canEqual(this) so that a subclass narrowing canEqual can reject a comparison
		// started from this side, which keeps equals symmetric.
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
		final Object this$mMetaType = this.getMetaType();
		final Object other$mMetaType = other.getMetaType();
		if (this$mMetaType == null ? other$mMetaType != null : !this$mMetaType.equals(other$mMetaType))
			return false;
		return true;
	}

	protected boolean canEqual(Object other) {
		return other instanceof ProductPropertyType;
	}

	@Override
	public int hashCode() {
		final int PRIME = 59;
		int result = 1;
		// A multiply-by-59 chain with 43 for null fields. With id 0 and all three strings null,
		// the result is 12269624 (1 → 59 → 3524 → 207959 → 12269624).
		result = result * PRIME + this.getId();
		final Object $mSymbolicName = this.getSymbolicName();
		result = result * PRIME + ($mSymbolicName == null ? 43 : $mSymbolicName.hashCode());
		final Object $mDisplayName = this.getDisplayName();
		result = result * PRIME + ($mDisplayName == null ? 43 : $mDisplayName.hashCode());
		final Object $mMetaType = this.getMetaType();
		result = result * PRIME + ($mMetaType == null ? 43 : $mMetaType.hashCode());
		return result;
	}
}
