/*
 * Describes one line of a temporary order: quantity, free-form properties, a validity window in
 * time and between two points, article serial number, gross price, tax rate and personalization.
 * Gson maps each field through its @SerializedName key; Lombok adds getters, setters, field-wise
 * equality, a no-argument constructor for deserialization and a builder over the full constructor.
 * Unlike the address DTO it is mutable and has no generated toString.
 */
package de.rendavia.core.model.orderprocess.temporder;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import de.rendavia.core.model.orderprocess.PersonalizationDto;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Getter
@Setter
@EqualsAndHashCode
@NoArgsConstructor
public class TempOrderItem
{
    /**
     * Being a primitive, a missing JSON key leaves 0 here after Gson deserialization, and likewise
     * false for mPassengerIsCustomer.
     */
    @SerializedName("quantity")
    private int mQuantity;

    /**
     * Kept as a raw JsonObject so arbitrary property keys pass through without a fixed schema.
     */
    @SerializedName("propertyValues")
    private JsonObject mPropertyValues;

    @SerializedName("passengerIsCustomer")
    private boolean mPassengerIsCustomer;

    @SerializedName("validityStartDateTime")
    private Date mValidityStartDateTime;

    @SerializedName("validityStopDateTime")
    private Date mValidityStopDateTime;

    @SerializedName("validityStartPoint")
    private OrderPoint mValidityStartPoint;

    @SerializedName("validityStopPoint")
    private OrderPoint mValidityStopPoint;

    @SerializedName("articleSerialNumber")
    private String mArticleSerialNumber;

    /**
     * Equality uses BigDecimal.equals, which also compares scale, so items priced 19.0 and 19.00
     * are unequal.
     */
    @SerializedName("priceWithTax")
    private BigDecimal mPriceWithTax;

    @SerializedName("taxRate")
    private BigDecimal mTaxRate;

    @SerializedName("personalization")
    private PersonalizationDto mPersonalization;

    /**
     * References are stored directly, so later changes to a passed JsonObject or Date show in this
     * item.
     */
    @Builder
    public TempOrderItem(final int quantity, final JsonObject propertyValues, final boolean passengerIsCustomer,
                         final Date validityStartDateTime, final Date validityStopDateTime,
                         final OrderPoint validityStartPoint, final OrderPoint validityStopPoint,
                         final String articleSerialNumber, final BigDecimal priceWithTax, final BigDecimal taxRate,
                         final PersonalizationDto personalization)
    {
        mQuantity = quantity;
        mPropertyValues = propertyValues;
        mPassengerIsCustomer = passengerIsCustomer;
        mValidityStartDateTime = validityStartDateTime;
        mValidityStopDateTime = validityStopDateTime;
        mValidityStartPoint = validityStartPoint;
        mValidityStopPoint = validityStopPoint;
        mArticleSerialNumber = articleSerialNumber;
        mPriceWithTax = priceWithTax;
        mTaxRate = taxRate;
        mPersonalization = personalization;
    }
}
