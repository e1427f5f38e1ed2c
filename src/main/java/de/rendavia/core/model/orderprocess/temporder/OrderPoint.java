package de.rendavia.core.model.orderprocess.temporder;

import com.google.gson.annotations.SerializedName;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * A stop of an order item's validity (start or destination): its stop point id, name and region.
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
public class OrderPoint
{
    @SerializedName("pointId")
    private String mPointId;

    @SerializedName("name")
    private String mName;

    @SerializedName("region")
    private String mRegion;

    @Builder
    public OrderPoint(final String pointId, final String name, final String region)
    {
        mPointId = pointId;
        mName = name;
        mRegion = region;
    }
}
