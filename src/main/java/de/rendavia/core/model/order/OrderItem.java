/*
 * Holds one order item as Gson reads it from the order service, and turns it back into a
 * TempOrderItem for a new order. Values come either from Gson, through the no-argument constructor
 * and its fields, or from the builder on the all-field constructor, which stores each argument as
 * given without checking it. toTempOrderItem carries over only what a temp order needs; id, type,
 * display name, area, revocation and device flags are left behind.
 */
package de.rendavia.core.model.order;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import de.rendavia.core.model.orderprocess.temporder.TempOrderItem;
import de.rendavia.core.model.product.ProductPropertyValue;

import java.math.BigDecimal;
import java.util.Date;

import lombok.Builder;
import lombok.experimental.Accessors;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * One item of an {@link Order}: the article bought, its validity and the state of its ticket.
 */
@Getter
@EqualsAndHashCode
@NoArgsConstructor
@Accessors(prefix = "m")
public class OrderItem
{
    /**
     * Null for an item that is only known locally (not yet listed by the server).
     */
    @SerializedName("id")
    private Long mId;

    @SerializedName("orderItemType")
    private String mOrderItemType;

    @SerializedName("articleSerialNumber")
    private String mArticleSerialNumber;

    @SerializedName("productDisplayName")
    private String mProductDisplayName;

    /**
     * Primitive, so a quantity missing from the JSON reads as 0, not null.
     */
    @SerializedName("quantity")
    private int mQuantity;

    /**
     * BigDecimal keeps the price exact; if it is missing from the JSON, it stays null.
     */
    @SerializedName("priceWithTax")
    private BigDecimal mPriceWithTax;

    @SerializedName("taxRate")
    private BigDecimal mTaxRate;

    @SerializedName("passengerIsCustomer")
    private boolean mPassengerIsCustomer;

    /**
     * The raw JSON object of property values is kept unparsed and handed on unchanged to the temp
     * order.
     */
    @SerializedName("propertyValues")
    private JsonObject mPropertyValues;

    @SerializedName("area")
    private ProductPropertyValue mArea;

    @SerializedName("validityStartDateTime")
    private Date mValidityStartDateTime;

    @SerializedName("validityStopDateTime")
    private Date mValidityStopDateTime;

    @SerializedName("spatialValidity")
    private SpatialValidityDto mSpatialValidity;

    /**
     * Both flags are primitives, so missing values read as false.
     */
    @SerializedName("revoked")
    private boolean mRevoked;

    @SerializedName("ticketInvalidForDevice")
    private boolean mTicketInvalidForDevice;

    @Builder
    public OrderItem(final Long id, final String orderItemType, final String articleSerialNumber,
                     final String productDisplayName, final int quantity, final BigDecimal priceWithTax,
                     final BigDecimal taxRate, final boolean passengerIsCustomer, final JsonObject propertyValues,
                     final ProductPropertyValue area, final Date validityStartDateTime,
                     final Date validityStopDateTime, final SpatialValidityDto spatialValidity,
                     final boolean revoked, final boolean ticketInvalidForDevice)
    {
        // References are stored as given, so the JsonObject and Date objects stay shared with the
        // caller, and later changes to them show up in this item.
        mId = id;
        mOrderItemType = orderItemType;
        mArticleSerialNumber = articleSerialNumber;
        mProductDisplayName = productDisplayName;
        mQuantity = quantity;
        mPriceWithTax = priceWithTax;
        mTaxRate = taxRate;
        mPassengerIsCustomer = passengerIsCustomer;
        mPropertyValues = propertyValues;
        mArea = area;
        mValidityStartDateTime = validityStartDateTime;
        mValidityStopDateTime = validityStopDateTime;
        mSpatialValidity = spatialValidity;
        mRevoked = revoked;
        mTicketInvalidForDevice = ticketInvalidForDevice;
    }

    /**
     * The item as it would be ordered again: article, quantity, prices, properties, validity and
     * the start and stop points of its spatial validity.
     */
    public TempOrderItem toTempOrderItem()
    {
        // Spatial validity is optional; when it is null, both points become null instead of
        // throwing. An item whose validity has start A and no stop yields start A and stop null.
        return TempOrderItem.builder()
                .articleSerialNumber(mArticleSerialNumber)
                .quantity(mQuantity)
                .priceWithTax(mPriceWithTax)
                .taxRate(mTaxRate)
                .passengerIsCustomer(mPassengerIsCustomer)
                .propertyValues(mPropertyValues)
                .validityStartDateTime(mValidityStartDateTime)
                .validityStopDateTime(mValidityStopDateTime)
                .validityStartPoint(mSpatialValidity == null ? null : mSpatialValidity.getStart())
                .validityStopPoint(mSpatialValidity == null ? null : mSpatialValidity.getStop())
                .build();
    }
}
