/*
 * Holds the request body for a temporary order: payment data and method identifiers, order items,
 * customer data and a device id, each bound by Gson to the JSON key in its annotation. Instances
 * come from the all-arguments constructor, from Gson through the no-argument constructor, or from
 * the nested builder. The builder gathers items in its own growable list and hands an unmodifiable
 * list to the constructor on build. toBuilder copies an instance's values into a fresh builder, so
 * a changed copy can be made without touching the original.
 */
package de.rendavia.core.model.orderprocess.temporder;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class TempOrderRequest {

    @SerializedName("paymentDataUid")
    private String mPaymentDataUid;
    @SerializedName("paymentMethodImplementation")
    private String mPaymentMethod;
    @SerializedName("orderItems")
    private List<TempOrderItem> mOrderItems;
    @SerializedName("customer")
    private MobileApiCustomerRequestDto mCustomer;
    @SerializedName("deviceId")
    private String mDeviceId;

    public TempOrderRequest(String paymentDataUid, String paymentMethod, List<TempOrderItem> orderItems, MobileApiCustomerRequestDto customer, String deviceId) {
        mPaymentDataUid = paymentDataUid;
        mPaymentMethod = paymentMethod;
        mOrderItems = orderItems;
        mCustomer = customer;
        mDeviceId = deviceId;
    }

    /**
     * Leaves every field null. Gson can use it when deserializing and then fill the fields from
     * the JSON keys.
     */
    public TempOrderRequest() {
        //Public default constructor
    }

    /**
     * Entry point for code outside this package, since the builder's constructor is
     * package-private.
     */
    public static TempOrderRequestBuilder builder() {
        return new TempOrderRequestBuilder();
    }

    public String getPaymentDataUid() {
        return mPaymentDataUid;
    }

    public String getPaymentMethod() {
        return mPaymentMethod;
    }

    public List<TempOrderItem> getOrderItems() {
        return mOrderItems;
    }

    public MobileApiCustomerRequestDto getCustomer() {
        return mCustomer;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof TempOrderRequest)) {
            return false;
        }

        TempOrderRequest that = (TempOrderRequest) o;

        // Asks the other object whether it accepts this class, so a subclass that narrows canEqual
        // cannot compare equal in one direction only.
        if (!that.canEqual(this)) {
            return false;
        }
        // Each field pair matches when both values are null or when equals returns true on this
        // side's value; the first mismatch returns false.
        if (getPaymentDataUid() == null ? that.getPaymentDataUid() != null : !getPaymentDataUid().equals(that.getPaymentDataUid())) {
            return false;
        }
        if (getPaymentMethod() == null ? that.getPaymentMethod() != null : !getPaymentMethod().equals(that.getPaymentMethod())) {
            return false;
        }
        if (getOrderItems() == null ? that.getOrderItems() != null : !getOrderItems().equals(that.getOrderItems())) {
            return false;
        }
        if (getCustomer() == null ? that.getCustomer() != null : !getCustomer().equals(that.getCustomer())) {
            return false;
        }
        return getDeviceId() == null ? that.getDeviceId() == null : getDeviceId().equals(that.getDeviceId());
    }

    protected boolean canEqual(Object o) {
        return o instanceof TempOrderRequest;
    }

    @Override
    public int hashCode() {
        // Mixes the fields in the same order as equals, with 43 standing in for null. With every
        // field null the steps give 102, 6061, 357642, 21100921 and finally 1244954382.
        int result = 1;
        result = result * 59 + (getPaymentDataUid() == null ? 43 : getPaymentDataUid().hashCode());
        result = result * 59 + (getPaymentMethod() == null ? 43 : getPaymentMethod().hashCode());
        result = result * 59 + (getOrderItems() == null ? 43 : getOrderItems().hashCode());
        result = result * 59 + (getCustomer() == null ? 43 : getCustomer().hashCode());
        result = result * 59 + (getDeviceId() == null ? 43 : getDeviceId().hashCode());
        return result;
    }

    /**
     * A null item list becomes an empty one, because orderItems hands it to addAll. The items are
     * copied into the builder's own list, so edits to the builder leave this instance unchanged.
     */
    public TempOrderRequestBuilder toBuilder() {
        return new TempOrderRequestBuilder()
                .paymentDataUid(mPaymentDataUid)
                .paymentMethod(mPaymentMethod)
                .orderItems(mOrderItems == null ? Collections.<TempOrderItem>emptyList() : mOrderItems)
                .customer(mCustomer)
                .deviceId(mDeviceId);
    }

    public static class TempOrderRequestBuilder {
        private MobileApiCustomerRequestDto customer;
        private String deviceId;
        /**
         * Null until the first item is added.
         */
        private ArrayList<TempOrderItem> orderItems;
        private String paymentDataUid;
        private String paymentMethod;

        TempOrderRequestBuilder() {
        }

        public TempOrderRequest.TempOrderRequestBuilder paymentDataUid(final String paymentDataUid) {
            this.paymentDataUid = paymentDataUid;
            return this;
        }

        public TempOrderRequest.TempOrderRequestBuilder paymentMethod(final String paymentMethod) {
            this.paymentMethod = paymentMethod;
            return this;
        }

        /**
         * Appends one item, creating the list on first use; ArrayList accepts a null item, which
         * then reaches the built list.
         */
        public TempOrderRequest.TempOrderRequestBuilder orderItem(final TempOrderItem item) {

            if (this.orderItems == null) {
                this.orderItems = new ArrayList<TempOrderItem>();
            }

            this.orderItems.add(item);
            return this;
        }

        /**
         * Appends after any items already collected rather than replacing them. A null collection
         * makes addAll throw NullPointerException.
         */
        public TempOrderRequest.TempOrderRequestBuilder orderItems(final Collection<? extends TempOrderItem> items) {
            if (this.orderItems == null) {
                this.orderItems = new ArrayList<TempOrderItem>();
            }
            this.orderItems.addAll(items);
            return this;
        }

        /**
         * Keeps the list object, so a following build returns an empty list.
         */
        public TempOrderRequest.TempOrderRequestBuilder clearOrderItems() {
            if (this.orderItems != null) {
                this.orderItems.clear();
            }
            return this;
        }

        public TempOrderRequest.TempOrderRequestBuilder customer(final MobileApiCustomerRequestDto customer) {
            this.customer = customer;
            return this;
        }

        public TempOrderRequest.TempOrderRequestBuilder deviceId(final String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        /**
         * A missing or empty list gives the shared empty list, one item gives a singleton list,
         * and more give an unmodifiable copy. For example, with three items added, later additions
         * to the builder do not reach the built request.
         */
        public TempOrderRequest build() {
            List<TempOrderItem> immutableOrderItems;
            int orderItemsSize = orderItems == null ? 0 : orderItems.size();

            switch (orderItemsSize) {
                case 0:
                    immutableOrderItems = Collections.<TempOrderItem>emptyList();
                    break;
                case 1:
                    immutableOrderItems = Collections.singletonList(orderItems.get(0));
                    break;
                default:
                    immutableOrderItems = Collections.unmodifiableList(new ArrayList<TempOrderItem>(orderItems));
            }

            return new TempOrderRequest(paymentDataUid, paymentMethod, immutableOrderItems, customer, deviceId);
        }

        /**
         * Prints the raw item list, which shows null before any item was added.
         */
        @Override
        public String toString() {
            return "TempOrderRequest.TempOrderRequestBuilder(paymentDataUid=" + paymentDataUid
                    + ", paymentMethod=" + paymentMethod
                    + ", orderItems=" + orderItems
                    + ", customer=" + customer
                    + ", deviceId=" + deviceId + ")";
        }
    }
}
