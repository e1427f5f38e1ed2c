package de.rendavia.core.model.termscondition;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.ToString;

/**
 * OpenConfirmation represents backend's model of open confirmations.
 * It contains resource ID and timestamp of it's validity required by backend.
 */
@AllArgsConstructor
@Builder
@EqualsAndHashCode
@ToString
public class OpenConfirmation {

    /**
     * Gson reads and writes these fields under the JSON keys given here, so the Java field names
     * can change without affecting the wire format.
     */
    @SerializedName("resourceId")
    private String mResourceId;

    /**
     * The value is kept as the raw string from the JSON and is not parsed here.
     */
    @SerializedName("validFrom")
    private String mValidFrom;

    public String getResourceId() {
        return mResourceId;
    }

    public String getValidFrom() {
        return mValidFrom;
    }
}
