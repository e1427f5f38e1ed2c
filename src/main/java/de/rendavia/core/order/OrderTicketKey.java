/*
 * Holds an order item id and origin as built by OrderPeer.getEligibleOrderTicketKeys, with
 * equality and hashing on the id alone. So keys for an item returned once per partition collapse
 * to one entry in a Set.
 */
package de.rendavia.core.order;

public class OrderTicketKey {
    private long mOrderItemId;
    private String mOrigin;

    public OrderTicketKey(long orderItemId, String origin) {
        mOrderItemId = orderItemId;
        mOrigin = origin;
    }

    /**
     * Builds a key without origin that still equals any key with the same item id, so it works for
     * lookups.
     */
    public static OrderTicketKey forOrderItemId(long orderItemId) {
        return new OrderTicketKey(orderItemId, null);
    }

    public static OrderTicketKeyBuilder builder() {
        return new OrderTicketKeyBuilder();
    }

    public long getOrderItemId() {
        return mOrderItemId;
    }

    public String getOrigin() {
        return mOrigin;
    }

    /** Keys are equal by order item id only; the origin is ignored. */
    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof OrderTicketKey)) {
            return false;
        }
        OrderTicketKey other = (OrderTicketKey) o;
        // Lets a subclass override canEqual to refuse equality with plain keys, which keeps equals
        // symmetric.
        if (!other.canEqual(this)) {
            return false;
        }
        return getOrderItemId() == other.getOrderItemId();
    }

    protected boolean canEqual(Object other) {
        return other instanceof OrderTicketKey;
    }

    @Override
    public int hashCode() {
        // Folds the long into an int the way Long.hashCode does, then adds 59. For example, id 5
        // gives 5 ^ 0 = 5 and a hash of 64. The origin is left out to stay consistent with equals.
        long orderItemId = getOrderItemId();
        return 59 + (int) (orderItemId ^ (orderItemId >>> 32));
    }

    @Override
    public String toString() {
        return "OrderTicketKey(mOrderItemId=" + getOrderItemId() + ", mOrigin=" + getOrigin() + ")";
    }

    /**
     * Fields never set stay at 0 and null in the built key.
     */
    public static class OrderTicketKeyBuilder {
        private long orderItemId;
        private String origin;

        OrderTicketKeyBuilder() {
        }

        public OrderTicketKeyBuilder orderItemId(long orderItemId) {
            this.orderItemId = orderItemId;
            return this;
        }

        public OrderTicketKeyBuilder origin(String origin) {
            this.origin = origin;
            return this;
        }

        public OrderTicketKey build() {
            return new OrderTicketKey(orderItemId, origin);
        }

        @Override
        public String toString() {
            return "OrderTicketKey.OrderTicketKeyBuilder(orderItemId=" + orderItemId + ", origin=" + origin + ")";
        }
    }
}
