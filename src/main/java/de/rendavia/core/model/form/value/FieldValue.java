/*
 * Base of a package-limited family of form values (empty, int, text, JSON and parcelable). Each
 * can be read as int, string, text, JSON or parcelable, and each reports whether a conversion
 * loses data. Static factories pick the subclass from the input and turn empty input into the
 * shared empty value. Equality is defined once here: values that convert to string without loss
 * compare by that string, and others use valueEquals. Parceling writes a class id before the
 * payload, so one creator can restore any subclass.
 */
package de.rendavia.core.model.form.value;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Value container for form fields.
 *
 * @see EmptyValue
 * @see IntValue
 * @see JsonValue
 * @see ParcelableValue
 */
public abstract class FieldValue implements Parcelable {
    public static final int TYPE_INT = 1;
    public static final int TYPE_STRING = 2;
    public static final int TYPE_TEXT = 3;
    public static final int TYPE_JSON = 4;

    /**
     * Class ids that writeValueToParcel writes ahead of each payload and VALUE_CREATOR dispatches
     * on; both sides must use the same numbers.
     */
    static final int CLASS_EMPTY = 0;
    static final int CLASS_INT = 1;
    static final int CLASS_TEXT = 2;
    static final int CLASS_JSON = 3;
    static final int CLASS_PARCELABLE = 4;

    public static final Parcelable.Creator<FieldValue> VALUE_CREATOR = new Parcelable.Creator<FieldValue>() {
        @Override
        public FieldValue createFromParcel(Parcel source) {
            // Expects the layout of writeValueToParcel: the class id, then the subclass payload
            // read by the matching creator. An unknown id fails with BadParcelableException.
            int id = source.readInt();
            switch (id) {
                case CLASS_EMPTY:
                    return EmptyValue.INSTANCE;
                case CLASS_INT:
                    return IntValue.CREATOR.createFromParcel(source);
                case CLASS_TEXT:
                    return TextValue.CREATOR.createFromParcel(source);
                case CLASS_JSON:
                    return JsonValue.CREATOR.createFromParcel(source);
                case CLASS_PARCELABLE:
                    return ParcelableValue.CREATOR.createFromParcel(source);
                default:
                    throw new BadParcelableException("invalid value type: " + id);
            }
        }

        @Override
        public FieldValue[] newArray(int size) {
            return new FieldValue[size];
        }
    };

    public static FieldValue empty() {
        return EmptyValue.INSTANCE;
    }

    public static FieldValue of(CharSequence text) {
        // Empty text becomes the shared empty value, so of("") equals FieldValue.empty().
        if (text.length() == 0) {
            return empty();
        }
        return new TextValue(text);
    }

    public static FieldValue of(int i) {
        return new IntValue(i);
    }

    public static FieldValue of(JsonElement json) {
        return new JsonValue(json);
    }

    public static FieldValue of(Parcelable parcelable) {
        // A null parcelable maps to the empty value instead of a ParcelableValue that holds null.
        if (parcelable == null) {
            return EmptyValue.INSTANCE;
        }
        return new ParcelableValue(parcelable);
    }

    public static FieldValue ofJson(JsonElement jsonElement) {
        if (jsonElement == null || jsonElement.isJsonNull()) {
            return empty();
        }
        if (jsonElement.isJsonPrimitive()) {
            JsonPrimitive primitive = jsonElement.getAsJsonPrimitive();
            if (primitive.isNumber()) {
                // Numbers are truncated to int, so 2.7 becomes IntValue 2. A string primitive goes
                // through of(CharSequence), so an empty JSON string also yields the empty value.
                // Booleans, arrays and objects stay wrapped in a JsonValue.
                return of(primitive.getAsNumber().intValue());
            }
            if (primitive.isString()) {
                return of(primitive.getAsString());
            }
        }
        return new JsonValue(jsonElement);
    }

    FieldValue() {
    }

    /**
     * Hash for values that are lossy as string. The default of 0 puts every such value without an
     * override in one bucket.
     */
    protected int valueHashCode() {
        return 0;
    }

    /**
     * The default false means a lossy-as-string value without an override equals only itself,
     * through the identity check in equals.
     */
    protected boolean valueEquals(FieldValue other) {
        return false;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof FieldValue)) {
            return false;
        }

        FieldValue other = (FieldValue) obj;
        // A) if one of the values is lossy-as-string, compare via valueEquals
        // B) if both are NOT lossy-as-string, the text/string representation must be equal
        if (isLossyAs(TYPE_STRING) || other.isLossyAs(TYPE_STRING)) {
            return valueEquals(other);
        }
        // can compare string representations

        String a = this.getString();
        String b = other.getString();
        // Example: IntValue 5 and a JsonValue holding the string "5" both convert without loss to
        // "5", so they are equal.
        return a.equals(b);
    }

    @Override
    public final int hashCode() {
        // Applies to this value alone the same test that equals applies to the pair, so values
        // that are equal by string share the string's hash.
        if (!isLossyAs(TYPE_STRING)) {
            return this.getString().hashCode(); // case B) of #equals
        }
        return valueHashCode();
    }

    /**
     * Returns true if this value representation cannot be converted/parsed to the given type without data loss.
     */
    public abstract boolean isLossyAs(int type);

    public abstract boolean isLossyAs(Class<?> clazz);

    public abstract int getInt();

    public abstract String getString();

    public abstract CharSequence getText();

    public abstract JsonElement getJson(Gson gson);

    public abstract <T extends Parcelable> T getParcelable(Class<T> clazz, Gson gson);

    public abstract boolean isEmpty();

    @Override
    public abstract String toString();

    public static void writeValueToParcel(FieldValue value, Parcel dest, int flags) {
        // The class id goes before the payload because VALUE_CREATOR reads it first. Calling a
        // value's own writeToParcel alone would leave out the id.
        dest.writeInt(value.getClassIdInternal());
        value.writeToParcel(dest, flags);
    }

    abstract int getClassIdInternal();

    @Retention(RetentionPolicy.SOURCE)
    public @interface ValueType {
    }
}
