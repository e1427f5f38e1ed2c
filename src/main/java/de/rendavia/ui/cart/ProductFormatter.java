/*
 * Turns a product's property definitions and the user's form values into a multi-line,
 * human-readable summary. The public overview method walks the properties in order and keeps only
 * those sourced from SELECTABLE or ARTICLE. It asks the private per-property formatter for each
 * one's text and writes "name: value" lines. Each property's value is rendered according to its
 * meta type: enumeration label, station name, localized date, or localized date-time. The injected
 * Gson decodes stations, the Context drives Android date formatting, and the TimeSource supplies
 * "now" for relative date-times.
 */
package de.rendavia.ui.cart;

import android.content.Context;
import android.text.format.DateUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import de.rendavia.common.Iso8601;
import de.rendavia.common.SafeUtils;
import de.rendavia.common.time.Day;
import de.rendavia.common.time.Duration;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.model.form.FormValues;
import de.rendavia.core.model.form.ident.PropertyIdent;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductEnumPropertyType;
import de.rendavia.core.model.product.ProductProperty;
import de.rendavia.core.model.product.PropertyEnumValue;
import de.rendavia.core.model.station.Station;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.inject.Inject;

public class ProductFormatter {

    private final Gson mGson;
    private final Context mContext;
    private final TimeSource mTimeSource;

    @Inject
    ProductFormatter(Gson gson, Context context, TimeSource timeSource) {
        mGson = gson;
        mContext = context;
        mTimeSource = timeSource;
    }

    /**
     * Format product overview for a user.
     *
     * @param product
     *            Populated product definition.
     * @param productValues
     *            Related product values.
     * @return Formatted product overview.
     */
    public String formatProductOverview(Product product, FormValues productValues) {
        boolean isFirstPropertyToDisplay = true;
        StringBuilder overview = new StringBuilder();
        // Properties with any other source, or whose value formats to null, add nothing. For
        // example, three displayable properties where the second yields null give two lines joined
        // by a single "\n", with no trailing newline.
        for (ProductProperty property : SafeUtils.safe(product.getProperties())) {
            boolean insightProperty = "SELECTABLE".equals(property.getSource())
                || "ARTICLE".equals(property.getSource());
            if (insightProperty) {
                String value = formatPropertyValue(property, productValues);
                if (value != null) {
                    // The flag stays true until the first line is written, so the separator goes
                    // between lines only. With no displayable property the result is an empty
                    // string.
                    if (!isFirstPropertyToDisplay) {
                        overview.append("\n");
                    }
                    overview.append(property.getDisplayName()).append(": ").append(value);
                    isFirstPropertyToDisplay = false;
                }
            }
        }
        return overview.toString();
    }

    /**
     * Chooses the rendering by the property type's meta type and returns null when the value
     * cannot be shown. That covers unknown meta types, no matching enum entry, empty or unparsable
     * values, and a null station, and the caller then skips the property.
     */
    private String formatPropertyValue(ProductProperty property, FormValues values) {
        String metaType = property.getPropertyType().getMetaType();
        FieldValue propertyValue = values.getValue(PropertyIdent.newPropertyIdent(property.getSymbolicName()));

        if ("ENUMERATION".equals(metaType)) {
            ProductEnumPropertyType enumPropertyType = (ProductEnumPropertyType) property.getPropertyType();
            for (PropertyEnumValue enumValue : SafeUtils.safe(enumPropertyType.getEnumValues())) {
                // The stored value is the enum entry's symbolic name, and the matching entry's
                // display name is returned. If no entry matches, control falls through to the
                // final null.
                if (enumValue.getSymbolicName().equals(propertyValue.getString())) {
                    return enumValue.getDisplayName();
                }
            }
        } else if ("STOP_POINT".equals(metaType)) {
            try {
                // The station is stored as serialized JSON and decoded with the injected Gson.
                // Malformed JSON is treated as "nothing to show" rather than propagated.
                Station station = propertyValue.getParcelable(Station.class, mGson);
                return station == null ? null : station.getName();
            } catch (JsonParseException e) {
                return null;
            }
        } else if ("DATE".equals(metaType)) {
            if (propertyValue.isEmpty()) {
                return null;
            }

            Day day;
            try {
                day = Iso8601.parseDay(propertyValue.getString());
            } catch (ParseException e) {
                return null;
            }

            // The parsed day has no time of day, so it is pinned to its start in the device's
            // default time zone before Android formats it as a date only.
            long dayTimestamp = day.getStartInTimeZone(TimeZone.getDefault());
            return DateUtils.formatDateTime(mContext, dayTimestamp, DateUtils.FORMAT_SHOW_DATE);
        } else if ("DATETIME".equals(metaType)) {
            if (propertyValue.isEmpty()) {
                return null;
            }

            // The value is either a duration relative to now or an absolute date-time
            String value = propertyValue.getString();
            ParsePosition pos = new ParsePosition(0);
            Duration duration = Iso8601.parseDuration(value, pos);
            long dateTimeTimestamp;

            // The relative path is taken only when the duration parser consumed the entire string.
            // If it stopped at index 4 of a 20-character value, pos differs from the length and
            // the value is parsed as an absolute date-time instead.
            if (duration == null || pos.getIndex() != value.length()) {
                try {
                    dateTimeTimestamp = Iso8601.parseDateTime(value).getTime();
                } catch (ParseException e) {
                    return null;
                }
            } else {
                // Adds the duration to the current time from TimeSource through a Calendar, so
                // field-based additions follow calendar arithmetic rather than a fixed millisecond
                // offset.
                Calendar calendar = new GregorianCalendar();
                calendar.setTimeInMillis(mTimeSource.getEpochMillis());
                duration.addTo(calendar);
                dateTimeTimestamp = calendar.getTimeInMillis();
            }

            return DateUtils.formatDateTime(mContext, dateTimeTimestamp,
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
        }

        // Reached for unrecognised meta types and for enumeration values with no matching entry.
        return null;
    }

}
