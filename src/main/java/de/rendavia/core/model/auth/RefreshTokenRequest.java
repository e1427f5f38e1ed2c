/*
 * Wraps a refresh token for a request body, serialized by Gson as refreshToken and built through
 * the Lombok builder.
 */
package de.rendavia.core.model.auth;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class RefreshTokenRequest {

    @SerializedName("refreshToken")
    private String mRefreshToken;

    @Builder
    public RefreshTokenRequest(String refreshToken) {
        this.mRefreshToken = refreshToken;
    }
}
