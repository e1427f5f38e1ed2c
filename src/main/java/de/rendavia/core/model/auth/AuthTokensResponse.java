/*
 * Mirrors the token payload read from JSON, where the account identifier arrives as "uuid", and
 * converts it into the immutable AuthTokens model in one of two ways. Both conversions copy the
 * access token and the refresh token. They differ only in whether the account identifier and the
 * external token carry over.
 */
package de.rendavia.core.model.auth;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class AuthTokensResponse {

    @SerializedName("access_token")
    private String mAccessToken;

    @SerializedName("refresh_token")
    private String mRefreshToken;

    @SerializedName("uuid")
    private String mAccountUid;

    @SerializedName("external_access_token")
    private String mExternalAccessToken;

    @Builder
    public AuthTokensResponse(String accessToken, String refreshToken, String accountUid, String externalAccessToken) {
        this.mAccessToken = accessToken;
        this.mRefreshToken = refreshToken;
        this.mAccountUid = accountUid;
        this.mExternalAccessToken = externalAccessToken;
    }

    /**
     * Copies all four fields unchanged, so the result counts as app-user tokens whenever the
     * payload had no uuid.
     */
    public AuthTokens toAccountTokens() {
        return AuthTokens.builder()
                .accountUid(this.mAccountUid)
                .accessToken(this.mAccessToken)
                .refreshToken(this.mRefreshToken)
                .externalAccessToken(this.mExternalAccessToken)
                .build();
    }

    /**
     * Drops the account identifier and the external token even when they are present, so
     * isAppUserTokens on the result is always true.
     */
    public AuthTokens toAppUserAccountTokens() {
        return AuthTokens.builder()
                .accountUid(null)
                .accessToken(this.mAccessToken)
                .refreshToken(this.mRefreshToken)
                .externalAccessToken(null)
                .build();
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getAccountUid() {
        return mAccountUid;
    }

    public String getExternalAccessToken() {
        return mExternalAccessToken;
    }
}
