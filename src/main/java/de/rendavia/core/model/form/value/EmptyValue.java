/*
 * Single shared FieldValue that means no value. It reads as 0, an empty string or text, JSON null
 * and a null parcelable, and it stores nothing in a Parcel.
 */
package de.rendavia.core.model.form.value;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

public final class EmptyValue extends FieldValue implements Parcelable {
    static final EmptyValue INSTANCE = new EmptyValue();

    public static final Parcelable.Creator<EmptyValue> CREATOR = new Parcelable.Creator<EmptyValue>() {
        @Override
        public EmptyValue createFromParcel(Parcel source) {
            // Returns the shared instance, so unparceling never creates a second empty value.
            // Nothing is read, because writeToParcel writes nothing.
            return EmptyValue.INSTANCE;
        }

        @Override
        public EmptyValue[] newArray(int size) {
            return new EmptyValue[size];
        }
    };

    private EmptyValue() {
    }

    @Override
    int getClassIdInternal() {
        return CLASS_EMPTY;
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
        return JsonNull.INSTANCE;
    }

    @Override
    public <T extends Parcelable> T getParcelable(Class<T> clazz, Gson gson) {
        return null;
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean isLossyAs(int type) {
        // Returns false only for the JSON, string and text codes, so TYPE_INT and any unknown code
        // count as lossy. Because string is not lossy, FieldValue.equals compares an empty value
        // by its empty string.
        return type != TYPE_JSON && type != TYPE_STRING && type != TYPE_TEXT;
    }

    @Override
    public boolean isLossyAs(Class<?> clazz) {
        return false;
    }

    @Override
    public String toString() {
        return "<empty>";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
