/*
 * A failed validation result whose message comes either from an asset string or from a resource id
 * with format placeholders, resolved through a TextManager only when it is shown. Instances are
 * made through the static factories or the builder and can be passed through a Parcel. They
 * compare by value, with placeholder arrays compared deeply.
 */
package de.rendavia.core.model.form.validation;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.common.ParcelUtils;
import de.rendavia.core.assetpipe.text.AssetString;
import de.rendavia.core.text.TextManager;

import java.util.Arrays;

public class ValidationError implements Parcelable, ValidationResult {
    public static final Parcelable.Creator<ValidationError> CREATOR = new Parcelable.Creator<ValidationError>() {
        @Override
        public ValidationError createFromParcel(Parcel source) {
            return new ValidationError(source);
        }

        @Override
        public ValidationError[] newArray(int size) {
            return new ValidationError[size];
        }
    };

    /**
     * Used only when mAssetString is null; assetMessage leaves it at 0.
     */
    private final int mResId;
    private final Object[] mPlaceholders;
    /**
     * When non-null, takes precedence over the resource id and placeholders in getMessage.
     */
    private final AssetString mAssetString;

    private ValidationError(int resId, Object[] placeholders, AssetString assetString) {
        this.mResId = resId;
        this.mPlaceholders = placeholders;
        this.mAssetString = assetString;
    }

    /**
     * Calling with no placeholders passes an empty array rather than null, so it does not equal a
     * builder-made error whose placeholders were never set, because deepEquals(empty, null) is
     * false.
     */
    public static ValidationError resMessage(int resId, Object... placeholders) {
        return builder()
                .resId(resId)
                .placeholders(placeholders)
                .build();
    }

    public static ValidationError assetMessage(AssetString assetString) {
        return builder()
                .assetString(assetString)
                .build();
    }

    public static ValidationErrorBuilder builder() {
        return new ValidationErrorBuilder();
    }

    @Override
    public CharSequence getMessage(TextManager textManager) {
        if (mAssetString != null) {
            // Checked first, so an error built with both an asset string and a resource id shows
            // the asset text.
            return textManager.getAssetString(mAssetString);
        }
        return textManager.getResourceString(mResId, mPlaceholders);
    }

    @Override
    public boolean isError() {
        return true;
    }

    private ValidationError(Parcel in) {
        this.mResId = in.readInt();
        // Reads fields in the exact order writeToParcel writes them: int, array, typed object. The
        // class loader is used to resolve the classes of the placeholder elements.
        this.mPlaceholders = in.readArray(ValidationError.class.getClassLoader());
        this.mAssetString = ParcelUtils.readTypedObject(in, AssetString.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mResId);
        dest.writeArray(this.mPlaceholders);
        ParcelUtils.writeTypedObject(dest, this.mAssetString, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ValidationError)) {
            return false;
        }
        final ValidationError other = (ValidationError) o;
        // Asks the other object as well, so a subclass that narrows canEqual cannot equal a plain
        // ValidationError in either direction.
        if (!other.canEqual(this)) {
            return false;
        }
        if (this.mResId != other.mResId) {
            return false;
        }
        if (!Arrays.deepEquals(this.mPlaceholders, other.mPlaceholders)) {
            return false;
        }
        return this.mAssetString == null ? other.mAssetString == null : this.mAssetString.equals(other.mAssetString);
    }

    /**
     * Subclasses that add state can override this to accept only their own type, which keeps
     * equals symmetric.
     */
    protected boolean canEqual(Object other) {
        return other instanceof ValidationError;
    }

    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.mResId;
        // deepHashCode mirrors the deepEquals in equals, so placeholder arrays with equal contents
        // hash alike.
        result = result * PRIME + Arrays.deepHashCode(this.mPlaceholders);
        result = result * PRIME + (this.mAssetString == null ? 43 : this.mAssetString.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ValidationError(mResId=" + this.mResId + ", mPlaceholders=" + Arrays.deepToString(this.mPlaceholders)
                + ", mAssetString=" + this.mAssetString + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Collects the optional parts. Anything not set stays at 0 or null and is passed as is to the
     * private constructor.
     */
    public static class ValidationErrorBuilder {
        private int resId;
        private Object[] placeholders;
        private AssetString assetString;

        ValidationErrorBuilder() {
        }

        public ValidationErrorBuilder resId(int resId) {
            this.resId = resId;
            return this;
        }

        public ValidationErrorBuilder placeholders(Object[] placeholders) {
            this.placeholders = placeholders;
            return this;
        }

        public ValidationErrorBuilder assetString(AssetString assetString) {
            this.assetString = assetString;
            return this;
        }

        public ValidationError build() {
            return new ValidationError(resId, placeholders, assetString);
        }

        @Override
        public String toString() {
            return "ValidationError.ValidationErrorBuilder(resId=" + this.resId + ", placeholders="
                    + Arrays.deepToString(this.placeholders) + ", assetString=" + this.assetString + ")";
        }
    }
}
