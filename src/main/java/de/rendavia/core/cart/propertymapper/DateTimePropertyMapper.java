/*
 * Fills a temporary order item's validity start or end time from a form value. The text is first
 * tried as an ISO 8601 duration, which is added to the current time from the injected time source;
 * otherwise it is parsed as an ISO 8601 date-time. Both paths share one UTC calendar, which is
 * moved to midday for date-only properties before being written to the field chosen by the
 * property name.
 */
package de.rendavia.core.cart.propertymapper;

import dagger.Reusable;

import de.rendavia.common.CalendarUtils;
import de.rendavia.common.Iso8601;
import de.rendavia.common.time.Duration;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.cart.TempOrderPropertyMapper;
import de.rendavia.core.di.product.KnownPropertyName;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.PropertyIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.orderprocess.temporder.TempOrderItem;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductProperty;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.inject.Inject;

@Reusable
public class DateTimePropertyMapper implements TempOrderPropertyMapper
{
    /**
     * Supplies the current time, so a duration's result depends on when mapProperty runs.
     */
    private final TimeSource mTimeSource;

    @Inject
    DateTimePropertyMapper(final TimeSource timeSource)
    {
        this.mTimeSource = timeSource;
    }

    @Override
    public void mapProperty(final KnownPropertyName propertyName, final Product product, final FormValues formValues, final TempOrderItem tempOrderItem)
    {
        final ProductProperty property = product.getProperty(propertyName.getSymbolicName());
        // A product without this property leaves the item unchanged; this check comes before the
        // switch, so an unsupported name is only rejected when the product has it.
        if (property == null)
        {
            return;
        }
        final FieldValue value = formValues.getValue(PropertyIdent.newPropertyIdent(propertyName.getSymbolicName()));
        if (value.isEmpty())
        {
            return;
        }
        final String dateTimeString = value.getString();
        // Only the meta type DATE counts as date-only; any other type keeps the full parsed time.
        final boolean isDate = "DATE".equals(property.getPropertyType().getMetaType());
        // see if the value can be parsed via the ISO 8601 duration parser
        final ParsePosition parsePosition = new ParsePosition(0);
        final Duration duration = Iso8601.parseDuration(dateTimeString, parsePosition);
        final Calendar calendar = new GregorianCalendar();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The duration is used only if it consumes the whole string, e.g. P1D yields now plus one
        // day in UTC; a partial match falls through to the date-time parser.
        if ((duration != null) && (parsePosition.getIndex() == dateTimeString.length()))
        {
            // if date-time config property offset was parsed via the ISO 8601 duration parser we just need to set the time and add that offset
            calendar.setTimeInMillis(mTimeSource.getEpochMillis());
            duration.addTo(calendar);
        }
        else
        {
            try
            {
                // date-time config property offset wasn't parsed via the ISO 8601 duration parser, so we will use the ISO 8601 date parser
                calendar.setTime(Iso8601.parseDateTime(dateTimeString));
            }
            catch (final ParseException e)
            {
                // A value that is neither a full duration nor a valid date-time fails the whole
                // mapping with an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        if (isDate)
        {
            CalendarUtils.setStartOfDay(calendar);
            // After the start of day is set, the hour is forced to 12, so a date value lands at
            // midday UTC on that date.
            calendar.set(Calendar.HOUR_OF_DAY, 12);
        }
        switch (propertyName)
        {
            case VALIDITY_START:
                tempOrderItem.setValidityStartDateTime(calendar.getTime());
                break;
            case VALIDITY_END:
                tempOrderItem.setValidityStopDateTime(calendar.getTime());
                break;
            default:
                throw new IllegalArgumentException("Invalid property: " + propertyName);
        }
    }
}
