/*
 * Request body that names the payment method implementation to start a process with, serialized as
 * "paymentMethodImplementation".
 */
package de.rendavia.core.model.payment.base;

import com.google.gson.annotations.SerializedName;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@NoArgsConstructor
@AllArgsConstructor
@Getter
@Setter
public class StartProcessRequest {

    @SerializedName("paymentMethodImplementation")
    private String mMethod;

}
