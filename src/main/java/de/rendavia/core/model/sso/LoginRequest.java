/*
 * Login request body that Gson writes with an auth uid under key "authUID", a client id, a
 * password and language preferences. Lombok adds public constructors, a builder, getters and
 * equality.
 */
package de.rendavia.core.model.sso;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Getter
@EqualsAndHashCode
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(prefix = "m")
public class LoginRequest {
    @SerializedName("authUID")
    private String mAuthUid;

    @SerializedName("clientId")
    private String mClientId;

    @SerializedName("password")
    private String mPassword;

    /**
     * Gson writes this list as a JSON array of strings.
     */
    @SerializedName("languagePreferences")
    private List<String> mLanguages;


}
