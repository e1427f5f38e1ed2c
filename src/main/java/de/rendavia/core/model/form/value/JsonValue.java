/*
 * Wraps any Gson JsonElement as a form value; null becomes JSON null, which also counts as empty.
 * Int and string conversions work only for primitives and report loss through isLossyAs.
 * Parcelables are produced by deserializing the JSON with the Gson the caller supplies. Values
 * that convert to string compare through FieldValue's string path, while others compare by JSON
 * equality.
 */
package de.rendavia.core.model.form.value;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonPrimitive;

import de.rendavia.core.client.gson.GsonParcelUtils;

public final class JsonValue extends FieldValue implements Parcelable {
    private final JsonElement mValue;

    JsonValue(JsonElement json) {
        // Replacing null here lets every method use mValue without a null check.
        mValue = (json == null ? JsonNull.INSTANCE : json);
    }

    @Override
    public boolean isEmpty() {
        return mValue.isJsonNull();
    }

    @Override
    public boolean isLossyAs(int type) {
        switch (type) {
            case TYPE_INT:
                // Any JSON number counts as int-compatible, as does a string that passes
                // TextValue.isDigits and parses as an int.
                return !isNumber();
            case TYPE_STRING:
            case TYPE_TEXT:
                return !isString();
            case TYPE_JSON:
                return false;
            default:
                return true;
        }
    }

    @Override
    public boolean isLossyAs(Class<?> clazz) {
        return true;
    }

    private boolean isString() {
        if (mValue.isJsonPrimitive()) {
            JsonPrimitive json = mValue.getAsJsonPrimitive();
            // Numbers count as string-compatible too, because getString returns their text.
            // Booleans are excluded, so a JSON true is lossy as string and compares through
            // valueEquals.
            if (json.isString() || json.isNumber()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true if the value is a number or a digits-only string that parses as int.
     */
    private boolean isNumber() {
        if (mValue instanceof JsonPrimitive) {
            JsonPrimitive json = mValue.getAsJsonPrimitive();
            if (json.isNumber()) {
                return true;
            }
            if (json.isString() && TextValue.isDigits(json.getAsString())) {
                try {
                    // A digit string such as 2147483648 exceeds Integer.MAX_VALUE, so parseInt
                    // throws and isNumber returns false.
                    Integer.parseInt(json.getAsString());
                    return true;
                } catch (NumberFormatException e) {
                    // outside the int range
                }
            }
        }
        return false;
    }

    /**
     * Returns the int value of this primitive, or 0 if the value is no primitive or cannot be parsed as int.
     */
    @Override
    public int getInt() {
        if (mValue.isJsonPrimitive()) {
            try {
                // A non-numeric string primitive throws NumberFormatException here and falls
                // through to 0. Non-primitives go straight to 0.
                return mValue.getAsJsonPrimitive().getAsInt();
            } catch (NumberFormatException e) {
                // not parsable as int
            }
        }
        return 0;
    }

    @Override
    public String getString() {
        if (mValue.isJsonPrimitive()) {
            return mValue.getAsString();
        }
        // Arrays, objects and JSON null give the empty string.
        return "";
    }

    @Override
    public CharSequence getText() {
        return getString();
    }

    @Override
    public JsonElement getJson(Gson gson) {
        return mValue;
    }

    @Override
    public <T extends Parcelable> T getParcelable(Class<T> clazz, Gson gson) {
        try {
            // Any Gson runtime failure is printed and turned into null, so callers must check for
            // null.
            return gson.fromJson(mValue, clazz);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return mValue.toString();
    }

    @Override
    protected boolean valueEquals(FieldValue other) {
        if (!(other instanceof JsonValue)) {
            return false;
        }
        JsonValue o = (JsonValue) other;
        // Reached only when one side is lossy as string, as with arrays, objects or booleans,
        // which are then compared as JSON trees.
        return mValue.equals(o.mValue);
    }

    @Override
    protected int valueHashCode() {
        return mValue.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    int getClassIdInternal() {
        return CLASS_JSON;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // GsonParcelUtils writes the payload that follows the class id, and its readFromParcel
        // reads it back in the private Parcel constructor.
        GsonParcelUtils.writeToParcel(mValue, dest);
    }

    public static final Parcelable.Creator<JsonValue> CREATOR = new Parcelable.Creator<JsonValue>() {
        @Override
        public JsonValue createFromParcel(Parcel source) {
            return new JsonValue(source);
        }

        @Override
        public JsonValue[] newArray(int size) {
            return new JsonValue[size];
        }
    };

    private JsonValue(Parcel parcel) {
        JsonElement element = GsonParcelUtils.readFromParcel(parcel);
        mValue = element;
    }
}
