package de.rendavia.core.model.order.receipt;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Getter;

/**
 * Asks for the proof of purchase of an order to be mailed to the given address.
 */
@Getter
@Builder
public class OrderReceiptMailRequestDto
{
    @SerializedName("customerUid")
    private final String mCustomerUid;

    @SerializedName("orderNumber")
    private final String mOrderNumber;

    @SerializedName("origin")
    private final String mOrigin;

    @SerializedName("email")
    private final String mEmail;
}
