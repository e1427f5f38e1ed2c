/*
 * Holds three logo strings that Gson reads from the JSON keys mvv, mvg and default. The empty
 * constructor leaves all three null until Gson fills them.
 */
package de.rendavia.core.model.ticket;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;

@AllArgsConstructor
@Builder
@EqualsAndHashCode
public class Logos {

    @SerializedName("mvv")
    private String mMvv;

    @SerializedName("mvg")
    private String mMvg;

    @SerializedName("default")
    private String mLogo;
    public Logos() {
    }

    public String getMvv() {
        return mMvv;
    }

    public String getMvg() {
        return mMvg;
    }

    public String getLogo() {
        return mLogo;
    }
}
