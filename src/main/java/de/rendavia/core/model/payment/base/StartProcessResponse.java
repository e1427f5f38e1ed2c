/*
 * Response that carries the id of a started payment process. The m prefix is stripped from the
 * accessors, so they become getProcessId and setProcessId.
 */
package de.rendavia.core.model.payment.base;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.experimental.Accessors;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
@Accessors(prefix = "m")
public class StartProcessResponse {

    @SerializedName("processId")
    private String mProcessId;

}
