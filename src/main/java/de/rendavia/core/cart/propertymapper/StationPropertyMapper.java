/*
 * Copies a station chosen in a form into the validity start or end point of a temporary order
 * item. The form value is read as a Station through Gson and turned into an OrderPoint holding the
 * station's id, name and region. The property name decides which of the two points is set.
 */
package de.rendavia.core.cart.propertymapper;

import com.google.gson.Gson;

import dagger.Reusable;

import de.rendavia.core.cart.TempOrderPropertyMapper;
import de.rendavia.core.di.product.KnownPropertyName;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.PropertyIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.orderprocess.temporder.OrderPoint;
import de.rendavia.core.model.orderprocess.temporder.TempOrderItem;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductProperty;
import de.rendavia.core.model.station.Station;

import javax.inject.Inject;

@Reusable
public class StationPropertyMapper implements TempOrderPropertyMapper
{
    private final Gson mGson;

    @Inject
    StationPropertyMapper(final Gson gson)
    {
        this.mGson = gson;
    }

    @Override
    public void mapProperty(final KnownPropertyName propertyName, final Product product, final FormValues formValues, final TempOrderItem tempOrderItem)
    {
        // A product without this property leaves the item unchanged, and this return comes before
        // the switch, so an unsupported name only throws when the product has the property.
        final ProductProperty property = product.getProperty(propertyName.getSymbolicName());
        if (property == null)
        {
            return;
        }
        final FieldValue value = formValues.getValue(PropertyIdent.newPropertyIdent(propertyName.getSymbolicName()));
        // The value is not checked for emptiness; any value that yields no Station simply ends the
        // mapping.
        final Station station = value.getParcelable(Station.class, mGson);
        if (station == null)
        {
            return;
        }

        // Only id, name and region are copied from the station into the order point.
        final OrderPoint orderPoint = OrderPoint.builder()
                .pointId(station.getStationId())
                .name(station.getName())
                .region(station.getRegion())
                .build();
        switch (propertyName)
        {
            case VALIDITY_START_POINT:
                tempOrderItem.setValidityStartPoint(orderPoint);
                break;
            case VALIDITY_END_POINT:
                tempOrderItem.setValidityStopPoint(orderPoint);
                break;
            default:
                // Only the two point names are accepted; any other name reaching here is a caller
                // error.
                throw new IllegalArgumentException("invalid property: " + propertyName);
        }
    }
}
