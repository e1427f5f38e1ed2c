/*
 * Copies the fields of an OrderItem that product screens need into a ProductValues. The start
 * point of the spatial validity, when present, becomes a Station with its name, region and point
 * id. The article serial number is always copied.
 */
package de.rendavia.ui.share.utils;

import de.rendavia.core.model.order.OrderItem;
import de.rendavia.core.model.order.SpatialValidityDto;
import de.rendavia.core.model.orderprocess.temporder.OrderPoint;
import de.rendavia.core.model.station.Station;
import de.rendavia.ui.model.product.ProductValues;

public class OrderItemConversion {

    public static ProductValues orderItemToProductValues(OrderItem orderItem) {
        ProductValues.ProductValuesBuilder result = ProductValues.builder();

        SpatialValidityDto spatialValidity = orderItem.getSpatialValidity();
        // If the spatial validity or its start point is null, validityStartPoint stays unset on
        // the builder.
        if (spatialValidity != null) {
            OrderPoint orderPoint = spatialValidity.getStart();
            if (orderPoint != null) {
                result.validityStartPoint(Station.builder().name(orderPoint.getName()).region(orderPoint.getRegion()).stationId(orderPoint.getPointId()).build());
            }
        }

        result.articleNumber(orderItem.getArticleSerialNumber());

        return result.build();
    }
}
