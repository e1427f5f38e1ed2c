/*
 * Gson request body holding a single user id under the JSON key userId; Lombok adds constructors,
 * getters, equality and a builder.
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
public class RefreshTokenRequestDto {
    @SerializedName("userId")
    private String mUserId;
}
