package de.rendavia.core.cart;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.rendavia.common.CalendarUtils;
import de.rendavia.common.Iso8601;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.di.product.KnownPropertyName;
import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.model.form.value.FieldValue;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductDatePropertyType;
import de.rendavia.core.model.product.ProductDateTimePropertyType;
import de.rendavia.core.model.product.ProductProperty;
import de.rendavia.core.model.product.ProductPropertyType;
import de.rendavia.core.product.RealProductSalePeriod;

import java.text.ParseException;
import java.util.Calendar;

import javax.inject.Inject;

/**
 * Checks a cart product's validity start against the sale period given by the min/max date of the
 * product's validity start property.
 */
public class CartProductDateValidator {

    private final TimeSource mTimeSource;

    @Inject
    public CartProductDateValidator(TimeSource timeSource) {
        mTimeSource = timeSource;
    }

    /**
     * Checks whether the validity start date lies within the product's sale period. It is
     * considered valid under the following conditions:
     * <li> Cart product has no validity start value </li>
     * <li> Product has no validity start property </li>
     * <li> Product has no min/max date available to check the start against </li>
     */
    public boolean isValid(final CartProduct cartProduct, final @NonNull Product product) {
        final FieldValue value = cartProduct.getSafeValues().get(KnownPropertyName.VALIDITY_START.getPropertyIdent());
        if (value == null) {
            // Can only validate if there is a value for the validity start date.
            return true;
        }
        return isValidityStartDateValid(value, product);
    }

    /**
     * Returns false only when a parsed start lies outside the sale period. Every case that cannot
     * be checked counts as valid.
     */
    public boolean isValidityStartDateValid(final @Nullable FieldValue value, final @NonNull Product product) {
        final ProductProperty property = product.getProperty(KnownPropertyName.VALIDITY_START.getSymbolicName());
        if (property == null || value == null) {
            // Only check validity start date if it is a property of the product and has a value.
            return true;
        }
        final long validityStartMillis;
        try {
            validityStartMillis = Iso8601.parseDateTime(value.getString()).getTime();
        } catch (ParseException e) {
            return true;
        }
        final RealProductSalePeriod salePeriod = getSalePeriod(product, property);
        if (salePeriod == null) {
            // Only check validity start date if there is a product sale period to check against.
            return true;
        }
        // Both bounds are widened to whole days in the default time zone. The minimum starts at
        // 00:00:00.000 of its day.
        final Calendar minDate = Calendar.getInstance();
        minDate.setTimeInMillis(salePeriod.getMinTime());
        CalendarUtils.setStartOfDay(minDate);

        final Calendar maxDate = Calendar.getInstance();
        maxDate.setTimeInMillis(salePeriod.getMaxTime());
        CalendarUtils.setStartOfDay(maxDate);
        // Adding one day and then subtracting 1 ms gives 23:59:59.999 of the max day. Calendar.add
        // keeps this correct on days with a DST shift. With min and max on the same day, any start
        // on that day passes.
        maxDate.add(Calendar.DAY_OF_MONTH, 1);
        maxDate.add(Calendar.MILLISECOND, -1);
        // Both bounds are inclusive.
        return validityStartMillis >= minDate.getTimeInMillis()
                && validityStartMillis <= maxDate.getTimeInMillis();
    }

    private RealProductSalePeriod getSalePeriod(final @NonNull Product product,
            final @NonNull ProductProperty property) {
        // Only date and date-time property types carry min/max dates. Any other type gives null,
        // which isValidityStartDateValid treats as valid.
        final ProductPropertyType propertyType = property.getPropertyType();
        if (propertyType instanceof ProductDatePropertyType) {
            ProductDatePropertyType type = (ProductDatePropertyType) propertyType;
            return new RealProductSalePeriod(product, type.getMinDate(), type.getMaxDate(), mTimeSource);
        } else if (propertyType instanceof ProductDateTimePropertyType) {
            ProductDateTimePropertyType type = (ProductDateTimePropertyType) propertyType;
            return new RealProductSalePeriod(product, type.getMinDate(), type.getMaxDate(), mTimeSource);
        }
        return null;
    }

}
