package de.rendavia.core.model.order;

import com.google.gson.annotations.SerializedName;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * The customer's orders with the serial of this list; the server answers 304 while the serial
 * sent is still current.
 */
@Getter
@Setter
@NoArgsConstructor
@AllArgsConstructor
@Builder
public class OrdersResponse
{
    @SerializedName("orders")
    private List<Order> mOrders;

    @SerializedName("cacheSerial")
    private String mCacheSerial;
}
