/*
 * Holds one form validation error as an error code plus optional JSON data. It is a field error
 * when a field identifier is set and a global error when the identifier is null. The factory
 * methods build either kind, from a server ErrorResponseDto or straight from a code. toAssetString
 * turns the error into displayable text and passes the field's ident only when there is one.
 * equals and hashCode compare all three values, and each treats null as a value of its own.
 */
package de.rendavia.ui.model.share.form;

import com.google.gson.JsonObject;

import de.rendavia.core.assetpipe.text.AssetString;
import de.rendavia.core.model.error.ErrorResponseDto;
import de.rendavia.core.model.form.ident.FieldIdent;

public class FormError {

    private final FieldIdent mFieldIdent;
    private final String mErrorCode;
    private final JsonObject mData;


    /**
     * Takes both the code and the data from the server response. The field identifier stays null,
     * so isFieldError returns false.
     */
    public static FormError newGlobalError(ErrorResponseDto response) {
        return newGlobalError(response.getErrorCode(), response.getData());
    }

    public static FormError newGlobalError(String errorCode, JsonObject data) {
        return new FormError(null, errorCode, data);
    }

    public static FormError newFieldError(FieldIdent fieldIdent, ErrorResponseDto response) {
        return newFieldError(fieldIdent, response.getErrorCode(), response.getData());
    }

    /**
     * The data stays null here, so this error is not equal to a field error with the same code
     * that carries even an empty JSON object.
     */
    public static FormError newFieldError(FieldIdent fieldIdent, String errorCode) {
        return newFieldError(fieldIdent, errorCode, null);
    }

    public static FormError newFieldError(FieldIdent fieldIdent, String errorCode, JsonObject data) {
        return new FormError(fieldIdent, errorCode, data);
    }


    private FormError(FieldIdent fieldIdent, String errorCode, JsonObject data) {
        mFieldIdent = fieldIdent;
        mErrorCode = errorCode;
        mData = data;
    }

    public boolean isFieldError() {
        return mFieldIdent != null;
    }

    public AssetString toAssetString() {
        // Global errors pass null as the ident, so the text is built without reference to a field.
        return new AssetString(mErrorCode, mData, mFieldIdent != null ? mFieldIdent.getIdent() : null);
    }

    public FieldIdent getFieldIdent() {
        return mFieldIdent;
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public JsonObject getData() {
        return mData;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof FormError)) {
            return false;
        }
        final FormError other = (FormError) o;
        // Asks the other object as well, so a subclass that narrows canEqual can refuse equality
        // in both directions and equals stays symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        final FieldIdent fieldIdent = getFieldIdent();
        final FieldIdent otherFieldIdent = other.getFieldIdent();
        if (fieldIdent == null ? otherFieldIdent != null : !fieldIdent.equals(otherFieldIdent)) {
            return false;
        }
        final String errorCode = getErrorCode();
        final String otherErrorCode = other.getErrorCode();
        if (errorCode == null ? otherErrorCode != null : !errorCode.equals(otherErrorCode)) {
            return false;
        }
        final JsonObject data = getData();
        final JsonObject otherData = other.getData();
        if (data == null ? otherData != null : !data.equals(otherData)) {
            return false;
        }
        return true;
    }

    protected boolean canEqual(Object other) {
        return other instanceof FormError;
    }

    @Override
    public int hashCode() {
        final FieldIdent fieldIdent = getFieldIdent();
        // Each value adds its hash, or 43 when null, with multiplier 59. For example, a global
        // error with null code and null data gives ((43+59)*59+43)*59+43 = 357642.
        int result = (fieldIdent == null ? 43 : fieldIdent.hashCode()) + 59;
        final String errorCode = getErrorCode();
        result = result * 59 + (errorCode == null ? 43 : errorCode.hashCode());
        final JsonObject data = getData();
        return result * 59 + (data != null ? data.hashCode() : 43);
    }
}
