/*
 * Gson maps a user profile JSON object onto these String fields using the SerializedName keys, not
 * the Java names. Lombok adds constructors, getters, equality and a builder, but no toString.
 */
package de.rendavia.core.model.mlogin;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@EqualsAndHashCode
@Builder
public class MloginUserDto {
    @SerializedName("user_id")
    private String mUserId;
    @SerializedName("sub")
    private String mSub;
    @SerializedName("birthdate")
    private String mBirthdate;
    @SerializedName("name")
    private String mName;
    @SerializedName("email_address")
    private String mEmailAddress;
    @SerializedName("given_name")
    private String mGivenName;
    @SerializedName("family_name")
    private String mFamilyName;
    @SerializedName("titel")
    private String mTitel;
    @SerializedName("anrede")
    private String mAnrede;
    @SerializedName("email")
    private String mEmail;
    /**
     * Held as a String, so the flag is kept as text rather than a boolean.
     */
    @SerializedName("email_verified")
    private String mEmailVerified;
    /**
     * The dot is part of one flat key; Gson does not read it as a nested phone object.
     */
    @SerializedName("phone.line")
    private String mPhoneLine;
    @SerializedName("phone.line_verified")
    private String mPhoneLineVerified;
}
