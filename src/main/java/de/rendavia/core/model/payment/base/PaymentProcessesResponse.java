/*
 * Holds the list of payment process DTOs that Gson reads from the "paymentProcessDtos" key, with
 * Lombok getters and setters.
 */
package de.rendavia.core.model.payment.base;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class PaymentProcessesResponse {

    @SerializedName("paymentProcessDtos")
    private List<PaymentProcessDto> mProcesses;

}
