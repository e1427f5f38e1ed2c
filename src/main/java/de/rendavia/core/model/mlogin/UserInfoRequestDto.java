/*
 * Gson request body holding a single access token under the JSON key accessToken; Lombok adds
 * constructors, getters, equality and a builder.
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
public class UserInfoRequestDto {
    @SerializedName("accessToken")
    private String mAccessToken;
}
