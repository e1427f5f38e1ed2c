package de.rendavia.core.model.order;

import com.google.gson.annotations.SerializedName;

import de.rendavia.core.model.orderprocess.temporder.OrderPoint;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * Where an order item is valid: from a start point to a stop point.
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
@AllArgsConstructor
public class SpatialValidityDto
{
    @SerializedName("start")
    private OrderPoint mStart;

    @SerializedName("stop")
    private OrderPoint mStop;
}
