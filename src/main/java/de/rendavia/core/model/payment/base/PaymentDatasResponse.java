/*
 * Carries a customer's payment records together with the uid of the default record. The records
 * are read from the same JSON list key as PaymentDataListResponse.
 */
package de.rendavia.core.model.payment.base;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Singular;
import lombok.ToString;

@NoArgsConstructor
@AllArgsConstructor
@Builder
@EqualsAndHashCode
@ToString
@Getter
public class PaymentDatasResponse {

    @SerializedName("defaultPaymentDataUid")
    private String mDefaultPaymentDataUid;

    @SerializedName("customerPaymentDataDtos")
    @Singular("paymentData")
    private List<PaymentData> mPaymentDataList;

    /**
     * Delegates to the shared helper, so a null or empty list also yields null here.
     */
    public Date calculateLastModified() {
        return PaymentData.calculateLastModified(mPaymentDataList);
    }
}
