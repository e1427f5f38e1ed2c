/*
 * Holds a plain int form value that converts without loss to int, string, text and JSON and is
 * never empty. Its decimal string is what FieldValue.equals and hashCode use, and a Parcel carries
 * just the int.
 */
package de.rendavia.core.model.form.value;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public final class IntValue extends FieldValue implements Parcelable {
    private final int mValue;

    IntValue(int i) {
        mValue = i;
    }

    @Override
    public int getInt() {
        return mValue;
    }

    @Override
    public String getString() {
        return Integer.toString(mValue);
    }

    @Override
    public CharSequence getText() {
        return getString();
    }

    @Override
    public JsonElement getJson(Gson gson) {
        return new JsonPrimitive(mValue);
    }

    @Override
    public <T extends Parcelable> T getParcelable(Class<T> clazz, Gson gson) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    @Override
    public boolean isLossyAs(int type) {
        // Returns false for the four known type codes and true for any other code.
        return type != TYPE_INT && type != TYPE_STRING && type != TYPE_TEXT && type != TYPE_JSON;
    }

    @Override
    public boolean isLossyAs(Class<?> clazz) {
        // An int never stands for a parcelable, so every class counts as lossy, which matches
        // getParcelable returning null.
        return true;
    }

    @Override
    public String toString() {
        return getString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    int getClassIdInternal() {
        return CLASS_INT;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The payload after the class id is a single int, read back by the private Parcel
        // constructor.
        dest.writeInt(mValue);
    }

    public static final Parcelable.Creator<IntValue> CREATOR = new Parcelable.Creator<IntValue>() {
        @Override
        public IntValue createFromParcel(Parcel source) {
            return new IntValue(source);
        }

        @Override
        public IntValue[] newArray(int size) {
            return new IntValue[size];
        }
    };

    private IntValue(Parcel parcel) {
        mValue = parcel.readInt();
    }
}
