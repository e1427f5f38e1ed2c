/*
 * Login result read by Gson that pairs an auth uid with the account uid under JSON key "uid".
 * Lombok adds getters without the m prefix, equality and a builder.
 */
package de.rendavia.core.model.sso;

import com.google.gson.annotations.SerializedName;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

@Getter
@EqualsAndHashCode
@Builder
@NoArgsConstructor(access = AccessLevel.PRIVATE)
@AllArgsConstructor
@Accessors(prefix = "m")
public class LoginData {
    @SerializedName("authUid")
    private String mAuthUid;

    @SerializedName("uid")
    private String mAccountUid;
}
