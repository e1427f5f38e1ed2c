/*
 * Carries a username and a password to be sent as JSON under "username" and "password" when tokens
 * are requested. It is built through the Lombok builder and exposes read-only getters.
 */
package de.rendavia.core.model.auth;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.EqualsAndHashCode;

@EqualsAndHashCode
public class AuthTokensRequest {
    @SerializedName("username")
    private String mUsername;

    @SerializedName("password")
    private String mPassword;

    @Builder
    public AuthTokensRequest(String username, String password) {
        this.mUsername = username;
        this.mPassword = password;
    }

    public String getUsername() {
        return mUsername;
    }

    public String getPassword() {
        return mPassword;
    }
}
