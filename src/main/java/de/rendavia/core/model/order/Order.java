package de.rendavia.core.model.order;

import com.google.gson.annotations.SerializedName;

import de.rendavia.core.orderprocess.transport.TransportOrderProcessConstants;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.experimental.Accessors;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Singular;

/**
 * One order of the customer with its items, as the order service lists it. The order state is
 * the order process's last state, so an order is completed once its process is FINALIZED.
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
@Builder(toBuilder = true)
@Accessors(prefix = "m")
public class Order
{
    @SerializedName("id")
    private Long mId;

    @SerializedName("orderNumber")
    private String mOrderNumber;

    @SerializedName("origin")
    private String mOrigin;

    @SerializedName("orderState")
    private String mOrderState;

    @SerializedName("orderItems")
    @Singular
    private List<OrderItem> mOrderItems;

    public boolean isCompleted()
    {
        return TransportOrderProcessConstants.STATE_FINALIZED.equals(mOrderState);
    }

    public boolean isFailed()
    {
        return TransportOrderProcessConstants.STATE_FAILED.equals(mOrderState);
    }

    /**
     * A copy with the same fields and no items.
     */
    public Order withoutItems()
    {
        return toBuilderWithoutItems().build();
    }

    /**
     * A builder holding this order's fields and no items.
     */
    public OrderBuilder toBuilderWithoutItems()
    {
        return toBuilder().clearOrderItems();
    }
}
