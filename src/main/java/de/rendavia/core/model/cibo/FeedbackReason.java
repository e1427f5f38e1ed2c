/*
 * Gson maps this value object to the JSON keys name and includeTripData, while Lombok supplies the
 * builder and field-based equality.
 */
package de.rendavia.core.model.cibo;

import com.google.gson.annotations.SerializedName;

@lombok.EqualsAndHashCode
public class FeedbackReason {
    @SerializedName("name")
    private String mName;

    /**
     * This is a boxed Boolean, so when the includeTripData key is absent from the JSON, the field
     * stays null rather than false.
     */
    @SerializedName("includeTripData")
    private Boolean mTripDataRequired;
@lombok.Builder
    public FeedbackReason(String name, Boolean tripDataRequired) {
        this.mName = name;
        this.mTripDataRequired = tripDataRequired;
    }

    public String getName() {
        return mName;
    }

    public Boolean getTripDataRequired() {
        return mTripDataRequired;
    }
}
