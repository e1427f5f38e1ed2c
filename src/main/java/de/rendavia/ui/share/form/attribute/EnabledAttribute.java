/*
 * A parcelable attribute that carries a field's enabled flag and is persisted by default through
 * its base. Its parcel holds the base persisted byte and then one enabled byte. CREATOR rebuilds
 * the attribute through the private Parcel constructor, and the getter returns the stored flag.
 */
package de.rendavia.ui.share.form.attribute;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class EnabledAttribute extends BasePersistedFieldAttribute {
    public static final Parcelable.Creator<EnabledAttribute> CREATOR = new Parcelable.Creator<EnabledAttribute>() {
        @Override
        public EnabledAttribute createFromParcel(Parcel in) {
            return new EnabledAttribute(in);
        }

        @Override
        public EnabledAttribute[] newArray(int size) {
            return new EnabledAttribute[size];
        }
    };
    private final boolean mEnabled;

    public EnabledAttribute(boolean enabled) {
        this.mEnabled = enabled;
    }

    private EnabledAttribute(Parcel in) {
        super(in);
        // Read after super(in) has taken the persisted byte. This order must match writeToParcel,
        // or the two flags would swap.
        this.mEnabled = in.readByte() != 0;
    }

    @NonNull
    @Override
    public Class<?> getIdentifier() {
        return EnabledAttribute.class;
    }

    public boolean isEnabled() {
        return mEnabled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (mEnabled ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
