/*
 * A parcelable attribute that holds a field's validation error, or none. It is built either from
 * an asset message, which always yields an error, or from a ValidationResult, of which only errors
 * are kept. getError reports ValidationSuccess.INSTANCE when nothing is stored. The parcel holds
 * the base persisted byte followed by the error as a nested Parcelable.
 */
package de.rendavia.ui.share.form.attribute;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.core.assetpipe.text.AssetString;
import de.rendavia.core.model.form.validation.ValidationError;
import de.rendavia.core.model.form.validation.ValidationResult;
import de.rendavia.core.model.form.validation.ValidationSuccess;
import de.rendavia.core.text.TextManager;

public class ErrorAttribute extends BasePersistedFieldAttribute {

    public static final Parcelable.Creator<ErrorAttribute> CREATOR = new Parcelable.Creator<ErrorAttribute>() {
        @Override
        public ErrorAttribute createFromParcel(Parcel source) {
            return new ErrorAttribute(source);
        }

        @Override
        public ErrorAttribute[] newArray(int size) {
            return new ErrorAttribute[size];
        }
    };
    @Nullable
    private final ValidationError mLintError;

    public ErrorAttribute(@NonNull AssetString lfString) {
        this.mLintError = ValidationError.assetMessage(lfString);
    }

    public ErrorAttribute(@NonNull ValidationResult validationResult) {
        // A non-error result is stored as null, so hasError is false and getError returns the
        // success singleton. A result whose isError is true must be a ValidationError, or the cast
        // throws ClassCastException.
        this.mLintError = validationResult.isError() ? (ValidationError) validationResult : null;
    }

    @NonNull
    @Override
    public Class<?> getIdentifier() {
        return ErrorAttribute.class;
    }

    @NonNull
    public ValidationResult getError() {
        if (mLintError == null) return ValidationSuccess.INSTANCE;
        else return mLintError;
    }

    public boolean hasError() {
        return mLintError != null;
    }

    /**
     * Requires hasError() to be true, because the stored error is dereferenced directly.
     */
    @Nullable
    public CharSequence getErrorText(TextManager textManager) {
        return mLintError.getMessage(textManager);
    }

    private ErrorAttribute(Parcel in) {
        super(in);
        // Reads the nested error after the base byte, matching writeToParcel. A null error written
        // with writeParcelable reads back as null, so an attribute without an error survives the
        // round trip.
        this.mLintError = in.readParcelable(ValidationError.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mLintError, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
