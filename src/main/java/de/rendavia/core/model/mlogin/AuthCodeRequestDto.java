/*
 * Gson request body that carries an authorization code and a code verifier under the JSON keys
 * authCode and codeVerifier; Lombok generates constructors, getters, equality, toString and a
 * builder.
 */
package de.rendavia.core.model.mlogin;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@EqualsAndHashCode
@ToString
@Builder
public class AuthCodeRequestDto {
    @SerializedName("authCode")
    private String mAuthCode;
    @SerializedName("codeVerifier")
    private String mCodeVerifier;
}
