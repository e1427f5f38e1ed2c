/*
 * Holds a device id and a language, which Gson writes under the keys deviceId and language.
 * Instances come from the Lombok builder, the no-arg constructor serves Gson, and equality
 * compares both fields.
 */
package de.rendavia.core.model.cibo;

import com.google.gson.annotations.SerializedName;

@lombok.EqualsAndHashCode
@lombok.NoArgsConstructor
public class JwtTokenRequestBody {
    @SerializedName("deviceId")
    private String mDeviceId;
    @SerializedName("language")
    private String mLanguage;
@lombok.Builder
    public JwtTokenRequestBody(String deviceId, String language) {
        this.mDeviceId = deviceId;
        this.mLanguage = language;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getLanguage() {
        return mLanguage;
    }
}
