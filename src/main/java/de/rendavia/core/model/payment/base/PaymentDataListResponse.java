/*
 * Wraps the payment records that Gson reads from the JSON key "customerPaymentDataDtos", with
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
public class PaymentDataListResponse {

    @SerializedName("customerPaymentDataDtos")
    private List<PaymentData> mPaymentDataList;

}
