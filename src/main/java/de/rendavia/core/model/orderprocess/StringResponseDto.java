package de.rendavia.core.model.orderprocess;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A response that carries a single string, such as the id of a process just started.
 */
@Getter
@NoArgsConstructor
@AllArgsConstructor
public class StringResponseDto
{
    @SerializedName("value")
    private String mValue;
}
