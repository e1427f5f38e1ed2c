/*
 * The shared base for parcelable attributes. It holds the persisted flag, which is true by
 * default, and writes it as the first parcel byte, so subclasses write their own fields after
 * calling super.
 */
package de.rendavia.ui.share.form.attribute;

import android.os.Parcel;

import de.rendavia.ui.share.form.api.attribute.PersistedFieldAttribute;

public abstract class BasePersistedFieldAttribute implements PersistedFieldAttribute {
    private boolean mPersisted = true;

    public BasePersistedFieldAttribute() {
    }

    /**
     * Reads the flag byte first. Subclass Parcel constructors call this before reading their own
     * fields, matching the order in writeToParcel.
     */
    protected BasePersistedFieldAttribute(Parcel in) {
        mPersisted = in.readByte() != 0;
    }

    @Override
    public boolean isPersisted() {
        return mPersisted;
    }

    @Override
    public void setPersisted(boolean persisted) {
        this.mPersisted = persisted;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (mPersisted ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
