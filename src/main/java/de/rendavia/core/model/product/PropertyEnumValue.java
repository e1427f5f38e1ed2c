/*
 * Holds one value of a product property's enumeration, mapped to and from JSON by Gson under the
 * keys given in each SerializedName annotation. Plain getters and setters expose the four fields.
 * equals and hashCode both use all four fields, so instances can serve as set members or map keys.
 */
package de.rendavia.core.model.product;

import com.google.gson.annotations.SerializedName;

public class PropertyEnumValue {

    @SerializedName("id")
    private int mId;

    @SerializedName("symbolicName")
    private String mSymbolicName;

    @SerializedName("displayName")
    private String mDisplayName;

    @SerializedName("propertyType")
    private int mPropertyType;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getSymbolicName() {
        return mSymbolicName;
    }

    public void setSymbolicName(String symbolicName) {
        mSymbolicName = symbolicName;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        mDisplayName = displayName;
    }

    public int getPropertyType() {
        return mPropertyType;
    }

    public void setPropertyType(int propertyType) {
        mPropertyType = propertyType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // base instance.
        if (o == null || getClass() != o.getClass()) return false;

        PropertyEnumValue that = (PropertyEnumValue) o;

        if (mId != that.mId) return false;
        if (mPropertyType != that.mPropertyType) return false;
        // A null symbolic name equals only another null name, and a non-null one is compared with
        // String.equals.
        if (mSymbolicName != null ? !mSymbolicName.equals(that.mSymbolicName) : that.mSymbolicName != null)
            return false;
        return mDisplayName != null ? mDisplayName.equals(that.mDisplayName) : that.mDisplayName == null;

    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals checks, so equal objects hash alike; for example
        // id 1, both names null and type 2 give 31, then 961, then 31*961+2 = 29793.
        int result = mId;
        result = 31 * result + (mSymbolicName != null ? mSymbolicName.hashCode() : 0);
        result = 31 * result + (mDisplayName != null ? mDisplayName.hashCode() : 0);
        result = 31 * result + mPropertyType;
        return result;
    }
}
