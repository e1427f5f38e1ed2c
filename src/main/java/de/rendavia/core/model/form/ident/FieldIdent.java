/*
 * Wraps a field identifier string so it can serve as a map key, be built from JSON and be passed
 * through an Android Parcel. Equality and hash code depend only on the string, and a null string
 * is a valid value that compares equal to another null.
 */
package de.rendavia.core.model.form.ident;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;

public final class FieldIdent implements Parcelable {
    public static final Parcelable.Creator<FieldIdent> CREATOR = new Parcelable.Creator<FieldIdent>() {
        @Override
        public FieldIdent createFromParcel(Parcel source) {
            return new FieldIdent(source);
        }

        @Override
        public FieldIdent[] newArray(int size) {
            return new FieldIdent[size];
        }
    };

    private final String mIdent;

    public FieldIdent(String ident) {
        mIdent = ident;
    }

    public FieldIdent(JsonElement json) {
        mIdent = json.getAsString();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + mIdent + "}";
    }

    private FieldIdent(Parcel in) {
        // Reads back the single string that writeToParcel writes, so the two must stay in step.
        mIdent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.mIdent);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getIdent() {
        return mIdent;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FieldIdent)) {
            return false;
        }
        final FieldIdent other = (FieldIdent) o;
        final String this$mIdent = this.getIdent();
        final String other$mIdent = other.getIdent();
        return this$mIdent == null ? other$mIdent == null : this$mIdent.equals(other$mIdent);
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final String $mIdent = this.getIdent();
        // With a null ident the result is 1*59+43 = 102. Otherwise it is 59 plus the string's
        // hash, which matches equals.
        result = result * PRIME + ($mIdent == null ? 43 : $mIdent.hashCode());
        return result;
    }
}
