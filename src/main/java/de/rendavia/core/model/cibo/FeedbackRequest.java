/*
 * Carries one feedback submission as a Gson-mapped value: mood, reason, journey id, free comment,
 * timestamp and client platform details. Callers fill it through the Lombok builder, whose setters
 * take the constructor parameter names. The no-arg constructor gives Gson an empty instance to
 * populate when reading JSON, and equality compares every field.
 */
package de.rendavia.core.model.cibo;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

@lombok.EqualsAndHashCode
@lombok.NoArgsConstructor
public class FeedbackRequest {

    @SerializedName("mood")
    private String mMood;
    @SerializedName("reason")
    private String mReason;
    @SerializedName("journeyId")
    private String mJourneyId;
    @SerializedName("comment")
    private String mComment;
    /**
     * The timestamp is written with whatever Date handling the Gson instance is configured with,
     * since this class sets no format itself.
     */
    @SerializedName("timestamp")
    private Date mTimestamp;
    /**
     * The JSON key is the upper-case OS, unlike the camel-case keys around it, so any rename must
     * keep that exact spelling.
     */
    @SerializedName("OS")
    private String mOs;
    @SerializedName("osVersion")
    private String mOsVersion;
    @SerializedName("device")
    private String mDevice;
@lombok.Builder
    public FeedbackRequest(String mood, String reason, String journeyId, String comment, Date timestamp, String os, String osVersion, String device) {
        this.mMood = mood;
        this.mReason = reason;
        this.mJourneyId = journeyId;
        this.mComment = comment;
        this.mTimestamp = timestamp;
        this.mOs = os;
        this.mOsVersion = osVersion;
        this.mDevice = device;
    }

    public String getMood() {
        return mMood;
    }

    public String getReason() {
        return mReason;
    }

    public String getJourneyId() {
        return mJourneyId;
    }

    public String getComment() {
        return mComment;
    }

    public Date getTimestamp() {
        return mTimestamp;
    }

    public String getOs() {
        return mOs;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public String getDevice() {
        return mDevice;
    }
}
