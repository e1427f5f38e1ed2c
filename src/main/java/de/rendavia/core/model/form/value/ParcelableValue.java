/*
 * Holds an Android Parcelable as a form value that has no int, string or text form and is lossy
 * for every type code. Because it is lossy as string and keeps the default valueEquals and
 * valueHashCode, two instances are equal only when they are the same object, and all of them share
 * hash code 0.
 */
package de.rendavia.core.model.form.value;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class ParcelableValue extends FieldValue {
    private final Parcelable mValue;

    ParcelableValue(Parcelable parcelable) {
        mValue = parcelable;
    }

    @Override
    public boolean isLossyAs(Class<?> clazz) {
        // Not lossy exactly when the held object is an instance of the requested class, which
        // matches the check in getParcelable.
        return !clazz.isInstance(mValue);
    }

    @Override
    public int getInt() {
        return 0;
    }

    @Override
    public String getString() {
        return "";
    }

    @Override
    public CharSequence getText() {
        return "";
    }

    @Override
    public JsonElement getJson(Gson gson) {
        return gson.toJsonTree(mValue);
    }

    @Override
    public <T extends Parcelable> T getParcelable(Class<T> clazz, Gson gson) {
        if (!clazz.isInstance(mValue)) {
            return null;
        }
        // The cast is unchecked, but the isInstance test above ensures mValue is a T.
        return (T) mValue;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isLossyAs(int type) {
        return true;
    }

    @Override
    public String toString() {
        return mValue.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    int getClassIdInternal() {
        return CLASS_PARCELABLE;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the object's class, so readParcelable in the private constructor
        // can recreate it with this class's loader.
        dest.writeParcelable(mValue, flags);
    }

    public static final Parcelable.Creator<ParcelableValue> CREATOR = new Parcelable.Creator<ParcelableValue>() {
        @Override
        public ParcelableValue createFromParcel(Parcel source) {
            return new ParcelableValue(source);
        }

        @Override
        public ParcelableValue[] newArray(int size) {
            return new ParcelableValue[size];
        }
    };

    private ParcelableValue(Parcel parcel) {
        mValue = parcel.readParcelable(ParcelableValue.class.getClassLoader());
    }
}
