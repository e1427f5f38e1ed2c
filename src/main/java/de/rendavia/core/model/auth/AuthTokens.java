/*
 * Immutable set of tokens for one session: an account identifier, an access token, a refresh token
 * and an external access token, with snake-case JSON keys. A null account identifier is what marks
 * the set as app-user tokens.
 */
package de.rendavia.core.model.auth;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@EqualsAndHashCode
@ToString
public class AuthTokens {

    @SerializedName("account_uid")
    private final String mAccountUid;

    @SerializedName("access_token")
    private final String mAccessToken;

    @SerializedName("refresh_token")
    private final String mRefreshToken;

    @SerializedName("external_access_token")
    private final String mExternalAccessToken;

    @Builder
    public AuthTokens(String accountUid, String accessToken, String refreshToken, String externalAccessToken) {
        this.mAccountUid = accountUid;
        this.mAccessToken = accessToken;
        this.mRefreshToken = refreshToken;
        this.mExternalAccessToken = externalAccessToken;
    }

    /**
     * True only when the account identifier is null. An empty string still counts as an account,
     * so callers must pass null, as toAppUserAccountTokens does, to reach this case.
     */
    public boolean isAppUserTokens() {
        return mAccountUid == null;
    }

    public String getAccountUid() {
        return mAccountUid;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public String getRefreshToken() {
        return mRefreshToken;
    }

    public String getExternalAccessToken() {
        return mExternalAccessToken;
    }

}
