/*
 * Wraps a character sequence as a form field value and stores it as a String, or as a
 * SpannedString when at least one span is present. It reports which value types a conversion would
 * lose information for: spans, non-digit text or int overflow. It also gives int, string, text and
 * JSON views of the same stored sequence. Equality and hashing use that stored sequence.
 * Parcelling goes through the TextUtils char-sequence helpers, and CREATOR rebuilds an instance
 * through the private parcel constructor.
 */
package de.rendavia.core.model.form.value;

import android.os.BadParcelableException;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public final class TextValue extends FieldValue implements Parcelable {
    /**
     * Android calls this to rebuild values from a Parcel, using the private constructor that reads
     * what writeToParcel wrote.
     */
    public static final Parcelable.Creator<TextValue> CREATOR = new Parcelable.Creator<TextValue>() {
        @Override
        public TextValue createFromParcel(@NonNull Parcel source) {
            return new TextValue(source);
        }

        @Override
        public TextValue[] newArray(int size) {
            return new TextValue[size];
        }
    };
    /**
     * The package constructor sets this through immutableText, so it is then a String or a
     * SpannedString; the parcel constructor stores the sequence exactly as TextUtils returns it.
     */
    private final CharSequence mValue;

    TextValue(@NonNull CharSequence value) {
        // Mutable inputs such as a StringBuilder are turned into a String or SpannedString here,
        // so later edits by the caller do not reach this value.
        this.mValue = immutableText(value);
    }

    @Override
    public boolean isEmpty() {
        // Only zero length counts as empty; whitespace-only text is not empty.
        return this.mValue.length() <= 0;
    }

    @Override
    public boolean isLossyAs(int valueType) {
        // Type 3 is never lossy. Types 2 and 4 lose only spans. Type 1 also needs span-free ASCII
        // digits within int range. Every other type is lossy.
        if (valueType == TYPE_INT) {
            // Example: "0123" passes all three checks and is not lossy, "-5" fails isDigits, and
            // "3000000000" is all digits but fails fitsInt.
            return hasSpans(this.mValue) || !isDigits(this.mValue) || !fitsInt(this.mValue);
        } else if (valueType == TYPE_STRING || valueType == TYPE_JSON) {
            return hasSpans(this.mValue);
        } else {
            return valueType != TYPE_TEXT;
        }
    }

    @Override
    public boolean isLossyAs(@NonNull Class<?> type) {
        // Conversion to any class is reported lossy, whatever class is asked for.
        return true;
    }

    @Override
    public int getInt() {
        try {
            // parseInt accepts a leading sign, so "-5" returns -5 even though isLossyAs reports
            // int as lossy; empty, non-numeric or out-of-range text returns 0.
            return Integer.parseInt(this.mValue.toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public String getString() {
        // Spans are dropped; only the characters remain.
        return this.mValue.toString();
    }

    @Override
    public CharSequence getText() {
        return this.mValue;
    }

    @Override
    @Nullable
    public <T extends Parcelable> T getParcelable(@NonNull Class<T> cls, @Nullable Gson gson) {
        // Text is never read as a Parcelable, so this returns null for every class.
        return null;
    }

    @Override
    @NonNull
    public JsonElement getJson(@NonNull Gson gson) {
        // Produces a JSON string from the plain characters, without spans.
        return new JsonPrimitive(getString());
    }

    @Override
    protected boolean valueEquals(@NonNull FieldValue value) {
        if (!(value instanceof TextValue)) {
            return false;
        }
        TextValue other = (TextValue) value;
        // Uses the stored sequence's own equals, so a plain String only matches another String
        // with the same characters.
        return this.mValue.equals(other.mValue);
    }

    @Override
    protected int valueHashCode() {
        return this.mValue.hashCode();
    }

    @Override
    public String toString() {
        // Embedded quote characters are not escaped.
        return "\"" + this.mValue.toString() + "\"";
    }

    @VisibleForTesting
    static CharSequence immutableText(@NonNull CharSequence text) {
        // The length is taken before conversion and checked after it, so a conversion that changes
        // the length throws instead of silently storing different text.
        int length = text.length();
        // A Spanned with no spans at all falls to the else branch and becomes a plain String.
        if ((text instanceof Spanned) && hasSpans(text)) {
            if (!(text instanceof SpannedString)) {
                text = new SpannedString(text);
            }
        } else if (!(text instanceof String)) {
            text = text.toString();
        }
        if (text.length() != length) {
            int length2 = text.length();
            throw new IllegalArgumentException("text length changed (" + length + " -> " + length2 + ") \"" + ((Object) text) + "\"");
        }
        return text;
    }

    @VisibleForTesting
    static boolean isDigits(@NonNull CharSequence text) {
        int length = text.length();
        // Empty text is not digits, so an empty value is lossy as int.
        if (length <= 0) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            char c = text.charAt(i);
            // Only ASCII 0 to 9 pass; a sign, whitespace or digits from other scripts fail.
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    private static boolean fitsInt(@NonNull CharSequence text) {
        try {
            // isLossyAs calls this only after isDigits succeeds, so a failure here means overflow,
            // e.g. "2147483648".
            Integer.parseInt(text.toString());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @VisibleForTesting
    static boolean hasSpans(@NonNull CharSequence text) {
        if (!(text instanceof Spanned)) {
            return false;
        }
        int length = text.length();
        Spanned spanned = (Spanned) text;
        // This returns the first span start or end after -1 and before length, or length when
        // there is none. Example: "ab" with a span over [1,2] gives 1 < 2, so the text has spans.
        int end = spanned.nextSpanTransition(-1, length, null);
        return end < length;
    }

    @Override
    int getClassIdInternal() {
        return CLASS_TEXT;
    }

    private TextValue(@NonNull Parcel parcel) {
        // Spans written by writeToParcel come back here; a null result is rejected so no value
        // exists without text.
        CharSequence value = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
        if (value == null) {
            throw new BadParcelableException("value == null");
        }
        this.mValue = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        TextUtils.writeToParcel(this.mValue, parcel, i);
    }
}
