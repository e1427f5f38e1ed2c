/*
 * Gson fills this from a JSON object with the keys token and customerUid, using the no-arg
 * constructor. The Lombok builder creates instances directly, and equality compares both fields.
 */
package de.rendavia.core.model.cibo;

import com.google.gson.annotations.SerializedName;

@lombok.EqualsAndHashCode
@lombok.NoArgsConstructor
public class JwtTokenResponse {

    @SerializedName("token")
    private String mToken;

    @SerializedName("customerUid")
    private String mCustomerUid;
@lombok.Builder
    public JwtTokenResponse(String token, String customerUid) {
        this.mToken = token;
        this.mCustomerUid = customerUid;
    }

    public String getToken() {
        return mToken;
    }

    public String getCustomerUid() {
        return mCustomerUid;
    }
}
