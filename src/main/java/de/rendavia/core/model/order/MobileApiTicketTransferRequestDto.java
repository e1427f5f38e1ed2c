package de.rendavia.core.model.order;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.Getter;

/**
 * Asks the order service to move the ticket of an order item to the given device.
 */
@Getter
@Builder
public class MobileApiTicketTransferRequestDto
{
    @SerializedName("targetDeviceId")
    private final String mTargetDeviceId;

    @SerializedName("orderItemId")
    private final long mOrderItemId;
}
