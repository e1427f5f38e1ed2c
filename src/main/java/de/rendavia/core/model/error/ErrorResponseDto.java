/*
 * Models one API error as a Gson-mapped DTO that can also travel through an Android Parcel. It
 * converts the error into the app's AssetString and ValidationError types. The Parcel constructor
 * and writeToParcel must keep the same field order.
 */
package de.rendavia.core.model.error;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import de.rendavia.core.assetpipe.text.AssetString;
import de.rendavia.core.client.gson.GsonParcelUtils;
import de.rendavia.core.model.form.validation.ValidationError;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A single error returned by the API, consisting of an error code, the element it refers to,
 * a message and optional additional data.
 */
@AllArgsConstructor
@NoArgsConstructor
@Getter
@EqualsAndHashCode
@Builder
public class ErrorResponseDto implements Parcelable {

    /**
     * Error identifier communicated by the service.
     */
    @SerializedName("errorCode")
    private String mErrorCode;

    /**
     * Field id
     */
    @SerializedName("ref")
    private String mRef;

    /**
     * Default message associated with the error.
     */
    @SerializedName("message")
    private String mMessage;

    /**
     * JSON containing additional data associated with the error.
     */
    @SerializedName("data")
    private JsonObject mData;

    public ValidationError toValidationError() {
        return ValidationError.assetMessage(toAssetString());
    }

    /**
     * Builds the text key from the error code, extra data and ref. mMessage is not passed on, so
     * the default message from the service plays no part here.
     */
    public AssetString toAssetString() {
        return new AssetString(mErrorCode, mData, mRef);
    }

    // -- parcelable --------------------------------------------------------------------------------------------

    protected ErrorResponseDto(Parcel in) {
        // Reads fields in the exact order writeToParcel wrote them; swapping any two would put
        // values in the wrong fields.
        mErrorCode = in.readString();
        mRef = in.readString();
        mMessage = in.readString();
        final JsonElement jsonElement = GsonParcelUtils.readFromParcel(in);
        // A null or JSON-null element restores mData as null, and any other non-object element
        // makes getAsJsonObject throw IllegalStateException.
        mData = jsonElement == null || jsonElement.isJsonNull() ? null : jsonElement.getAsJsonObject();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mErrorCode);
        dest.writeString(mRef);
        dest.writeString(mMessage);
        GsonParcelUtils.writeToParcel(mData, dest);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<ErrorResponseDto> CREATOR = new Creator<ErrorResponseDto>() {
        @Override
        public ErrorResponseDto createFromParcel(Parcel in) {
            return new ErrorResponseDto(in);
        }

        @Override
        public ErrorResponseDto[] newArray(int size) {
            return new ErrorResponseDto[size];
        }
    };

}
