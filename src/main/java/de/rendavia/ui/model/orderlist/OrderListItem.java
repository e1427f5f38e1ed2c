/*
 * Describes one row of an order list in final fields, and an int type code from the TYPE_
 * constants decides which of the other fields carry data. Each static factory sets the type and
 * only the fields its row kind uses, going through the nested builder, whose unset fields stay 0,
 * null or false. Two factories return the builder instead of an item, so callers can set more
 * fields before calling build. A ticket view pager row nests further items in a list, and equals
 * and hashCode cover every field, so nested items are compared too.
 */
package de.rendavia.ui.model.orderlist;

import de.rendavia.core.model.cart.CartProduct;
import de.rendavia.core.model.order.Order;
import de.rendavia.core.model.order.OrderItem;

import java.util.List;

@SuppressWarnings("PMD.ExcessivePublicCount")
public class OrderListItem {
    /**
     * Each row kind has its own distinct code from 0 to 13; an item is matched to a kind only by
     * comparing getType against these values.
     */
    public static final int TYPE_EXPIRED_SEPARATOR = 0;
    public static final int TYPE_TICKET_VALID = 1;
    public static final int TYPE_TICKET_EXPIRED = 2;
    public static final int TYPE_TICKET_BUY_HINT = 3;
    public static final int TYPE_MONTH_SEPARATOR = 4;
    public static final int TYPE_DAY_SEPARATOR = 5;
    public static final int TYPE_TOKEN_VIEW = 6;
    public static final int TYPE_TOKEN_SEPARATOR = 7;
    public static final int TYPE_SHOW_ALL_TICKETS_SEPARATOR = 8;
    public static final int TYPE_SHOW_ALL_FAVORITES_SEPARATOR = 9;
    public static final int TYPE_FAVORITE_PRODUCT = 10;
    public static final int TYPE_FAVORITES_EMPTY = 11;
    public static final int TYPE_TICKET_VIEWPAGER = 12;
    public static final int TYPE_TICKET_EXPIRED_BUY_HINT = 13;

    /**
     * Holds one of the TYPE_ codes; fields that the factory for that type does not set keep their
     * builder defaults.
     */
    private final int mType;

    // date for day and month separators
    private final long mDate;

    // corresponding order for ticket items
    private final Order mOrder;

    // order item of a ticket entry
    private final OrderItem mOrderItem;

    // list of contained order list items (used for the ticket ViewPager)
    private final List<OrderListItem> mOrderListItems;

    // count of tokens
    private final int mTokenCount;

    // productId for tokens
    private final long mTokenProductId;

    // package product id for tokens
    private final long mTokenPackageProductId;

    // max count of tokens
    private final int mMaxTokenCount;

    // title for the token or favorite list item
    private final String mTitle;

    // whether redeem is possible for the token item
    private final boolean mIsRedeemPossible;

    // whether the show all option is enabled on the separator
    private final boolean mIsShowAllPossible;

    // corresponding cart item of favorites product
    private final CartProduct mCartProduct;

    /**
     * Stores each argument as given, including the list reference, so changes made later to a
     * passed list show through getOrderListItems and affect equals and hashCode.
     */
    public OrderListItem(final int type, final long date, final Order order, final OrderItem orderItem,
            final List<OrderListItem> orderListItems, final int tokenCount, final long tokenProductId,
            final long tokenPackageProductId, final int maxTokenCount, final String title, final boolean isRedeemPossible,
            final boolean isShowAllPossible, final CartProduct cartProduct) {
        mType = type;
        mDate = date;
        mOrder = order;
        mOrderItem = orderItem;
        mOrderListItems = orderListItems;
        mTokenCount = tokenCount;
        mTokenProductId = tokenProductId;
        mMaxTokenCount = maxTokenCount;
        mTitle = title;
        mIsRedeemPossible = isRedeemPossible;
        mTokenPackageProductId = tokenPackageProductId;
        mIsShowAllPossible = isShowAllPossible;
        mCartProduct = cartProduct;
    }

    /**
     * Like the other argument-less factories, it yields an item whose only non-default field is
     * the type, so any two such items of the same type compare equal.
     */
    public static OrderListItem newExpiredSeparator() {
        return builder(TYPE_EXPIRED_SEPARATOR).build();
    }

    /**
     * Month and day separators differ only in type, so equal dates still give unequal items across
     * the two kinds.
     */
    public static OrderListItem newMonthSeparator(final long date) {
        return builder(TYPE_MONTH_SEPARATOR).date(date).build();
    }

    public static OrderListItem newDaySeparator(final long date) {
        return builder(TYPE_DAY_SEPARATOR).date(date).build();
    }

    public static OrderListItem newTokenSeparator() {
        return builder(TYPE_TOKEN_SEPARATOR).build();
    }

    public static OrderListItem newShowAllTicketsSeparator() {
        return builder(TYPE_SHOW_ALL_TICKETS_SEPARATOR)
                .isShowAllPossible(true)
                .build();
    }

    /**
     * Returns the builder rather than a built item, so the caller can add fields such as a title
     * before build; nothing is created until build is called.
     */
    public static OrderListItemBuilder buildShowAllFavoritesSeparator() {
        return builder(TYPE_SHOW_ALL_FAVORITES_SEPARATOR)
                .isShowAllPossible(true);
    }

    public static OrderListItem newFavoriteProduct(final CartProduct cartProduct) {
        return builder(OrderListItem.TYPE_FAVORITE_PRODUCT)
                .cartProduct(cartProduct)
                .build();
    }

    /**
     * A true isValid gives TYPE_TICKET_VALID and a false one TYPE_TICKET_EXPIRED, so the same
     * order and item make two unequal rows depending on validity.
     */
    public static OrderListItem newTicket(final Order order, final OrderItem orderItem,
                                          final boolean isValid) {
        return buildTicket(order, orderItem, isValid)
                .build();
    }

    /**
     * The nested items become the page content of one row; the list is kept as the same reference
     * rather than a copy.
     */
    public static OrderListItem newTicketViewPager(final List<OrderListItem> orderListItems) {
        return builder(TYPE_TICKET_VIEWPAGER)
                .orderListItems(orderListItems)
                .build();
    }

    /**
     * Shares the type choice with newTicket but leaves the builder open, so a caller can attach
     * more fields to a ticket row before building it.
     */
    public static OrderListItemBuilder buildTicket(final Order order, final OrderItem orderItem,
                                                   final boolean isValid) {
        return builder(isValid ? TYPE_TICKET_VALID : TYPE_TICKET_EXPIRED)
                .order(order)
                .orderItem(orderItem);
    }

    /**
     * Only this factory sets title, counts, redeem flag and the two product ids together; other
     * row kinds leave all of them at 0, null or false.
     */
    public static OrderListItem newTokenView(final String title, final int tokenCount, final int maxTokenCount,
            final boolean isRedeemPossible, final long tokenProductId, final long tokenPackageProductId) {
        return builder(TYPE_TOKEN_VIEW)
                .tokenCount(tokenCount)
                .maxTokenCount(maxTokenCount)
                .title(title)
                .isRedeemPossible(isRedeemPossible)
                .tokenProductId(tokenProductId)
                .tokenPackageProductId(tokenPackageProductId)
                .build();
    }

    public static OrderListItem newTicketInvalidBuyHint() {
        return builder(TYPE_TICKET_BUY_HINT).build();
    }

    public static OrderListItem newTicketExpiredBuyHint() {
        return builder(TYPE_TICKET_EXPIRED_BUY_HINT).build();
    }

    public static OrderListItem newFavoritesEmptyHint() {
        return builder(TYPE_FAVORITES_EMPTY).build();
    }

    /**
     * Private overload that starts every factory chain with its type set; the public no-argument
     * builder leaves type at 0, so an item built without calling type gets TYPE_EXPIRED_SEPARATOR.
     */
    private static OrderListItemBuilder builder(final int type) {
        return OrderListItem
                .builder()
                .type(type);
    }

    public static OrderListItemBuilder builder() {
        return new OrderListItemBuilder();
    }

    public int getType() {
        return mType;
    }

    public long getDate() {
        return mDate;
    }

    public Order getOrder() {
        return mOrder;
    }

    public OrderItem getOrderItem() {
        return mOrderItem;
    }

    public List<OrderListItem> getOrderListItems() {
        return mOrderListItems;
    }

    public int getTokenCount() {
        return mTokenCount;
    }

    public long getTokenProductId() {
        return mTokenProductId;
    }

    public long getTokenPackageProductId() {
        return mTokenPackageProductId;
    }

    public int getMaxTokenCount() {
        return mMaxTokenCount;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isRedeemPossible() {
        return mIsRedeemPossible;
    }

    public boolean isShowAllPossible() {
        return mIsShowAllPossible;
    }

    public CartProduct getCartProduct() {
        return mCartProduct;
    }

    /**
     * Two items are equal only when every field matches, with objects compared null-safely through
     * their own equals and primitives by value.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof OrderListItem)) return false;
        final OrderListItem other = (OrderListItem) o;
        // Asking the other object whether it accepts this one keeps equality symmetric when a
        // subclass overrides canEqual to refuse plain instances.
        if (!other.canEqual((Object) this)) return false;
        if (this.getType() != other.getType()) return false;
        if (this.getDate() != other.getDate()) return false;
        final Object this$order = this.getOrder();
        final Object other$order = other.getOrder();
        if (this$order == null ? other$order != null : !this$order.equals(other$order)) return false;
        final Object this$orderItem = this.getOrderItem();
        final Object other$orderItem = other.getOrderItem();
        if (this$orderItem == null ? other$orderItem != null : !this$orderItem.equals(other$orderItem)) return false;
        final Object this$orderListItems = this.getOrderListItems();
        final Object other$orderListItems = other.getOrderListItems();
        // List equality checks elements in order with their equals, so nested items are compared
        // recursively by this same method.
        if (this$orderListItems == null ? other$orderListItems != null : !this$orderListItems.equals(other$orderListItems)) return false;
        if (this.getTokenCount() != other.getTokenCount()) return false;
        if (this.getTokenProductId() != other.getTokenProductId()) return false;
        if (this.getTokenPackageProductId() != other.getTokenPackageProductId()) return false;
        if (this.getMaxTokenCount() != other.getMaxTokenCount()) return false;
        final Object this$title = this.getTitle();
        final Object other$title = other.getTitle();
        if (this$title == null ? other$title != null : !this$title.equals(other$title)) return false;
        if (this.isRedeemPossible() != other.isRedeemPossible()) return false;
        if (this.isShowAllPossible() != other.isShowAllPossible()) return false;
        final Object this$cartProduct = this.getCartProduct();
        final Object other$cartProduct = other.getCartProduct();
        if (this$cartProduct == null ? other$cartProduct != null : !this$cartProduct.equals(other$cartProduct)) return false;
        return true;
    }

    /**
     * Subclasses that add state can override this to reject base-class instances, which equals
     * checks from both sides.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof OrderListItem;
    }

    /**
     * Combines every field equals compares, multiplying the running value by 59 before each
     * addition, so equal items always hash alike; for example, starting from 1, type 6 gives 1 *
     * 59 + 6 = 65.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        result = result * PRIME + this.getType();
        final long $date = this.getDate();
        // The shift binds tighter than the xor, so the high 32 bits fold onto the low ones before
        // the int cast; for a date of 0x100000002 that gives 1 ^ 0x100000002 = 0x100000003, which
        // casts to 3.
        result = result * PRIME + (int) ($date >>> 32 ^ $date);
        final Object $order = this.getOrder();
        // A null reference adds the fixed value 43, so null and non-null fields still change the
        // result differently.
        result = result * PRIME + ($order == null ? 43 : $order.hashCode());
        final Object $orderItem = this.getOrderItem();
        result = result * PRIME + ($orderItem == null ? 43 : $orderItem.hashCode());
        final Object $orderListItems = this.getOrderListItems();
        result = result * PRIME + ($orderListItems == null ? 43 : $orderListItems.hashCode());
        result = result * PRIME + this.getTokenCount();
        final long $tokenProductId = this.getTokenProductId();
        result = result * PRIME + (int) ($tokenProductId >>> 32 ^ $tokenProductId);
        final long $tokenPackageProductId = this.getTokenPackageProductId();
        result = result * PRIME + (int) ($tokenPackageProductId >>> 32 ^ $tokenPackageProductId);
        result = result * PRIME + this.getMaxTokenCount();
        final Object $title = this.getTitle();
        result = result * PRIME + ($title == null ? 43 : $title.hashCode());
        // True adds 79 and false adds 97, so a flipped flag changes the hash.
        result = result * PRIME + (this.isRedeemPossible() ? 79 : 97);
        result = result * PRIME + (this.isShowAllPossible() ? 79 : 97);
        final Object $cartProduct = this.getCartProduct();
        result = result * PRIME + ($cartProduct == null ? 43 : $cartProduct.hashCode());
        return result;
    }

    /**
     * Mutable staging object; each setter overwrites its field and returns the same builder for
     * chaining, and build can be called more than once, giving separate items from the current
     * values.
     */
    public static class OrderListItemBuilder {
        private int type;
        private long date;
        private Order order;
        private OrderItem orderItem;
        private List<OrderListItem> orderListItems;
        private int tokenCount;
        private long tokenProductId;
        private long tokenPackageProductId;
        private int maxTokenCount;
        private String title;
        private boolean isRedeemPossible;
        private boolean isShowAllPossible;
        private CartProduct cartProduct;

        /**
         * Package-private so code outside this package gets a builder only through
         * OrderListItem.builder or the factories.
         */
        OrderListItemBuilder() {
        }

        public OrderListItemBuilder type(final int type) {
            this.type = type;
            return this;
        }

        public OrderListItemBuilder date(final long date) {
            this.date = date;
            return this;
        }

        public OrderListItemBuilder order(final Order order) {
            this.order = order;
            return this;
        }

        public OrderListItemBuilder orderItem(final OrderItem orderItem) {
            this.orderItem = orderItem;
            return this;
        }

        public OrderListItemBuilder orderListItems(final List<OrderListItem> orderListItems) {
            this.orderListItems = orderListItems;
            return this;
        }

        public OrderListItemBuilder tokenCount(final int tokenCount) {
            this.tokenCount = tokenCount;
            return this;
        }

        public OrderListItemBuilder tokenProductId(final long tokenProductId) {
            this.tokenProductId = tokenProductId;
            return this;
        }

        public OrderListItemBuilder tokenPackageProductId(final long tokenPackageProductId) {
            this.tokenPackageProductId = tokenPackageProductId;
            return this;
        }

        public OrderListItemBuilder maxTokenCount(final int maxTokenCount) {
            this.maxTokenCount = maxTokenCount;
            return this;
        }

        public OrderListItemBuilder title(final String title) {
            this.title = title;
            return this;
        }

        public OrderListItemBuilder isRedeemPossible(final boolean isRedeemPossible) {
            this.isRedeemPossible = isRedeemPossible;
            return this;
        }

        public OrderListItemBuilder isShowAllPossible(final boolean isShowAllPossible) {
            this.isShowAllPossible = isShowAllPossible;
            return this;
        }

        public OrderListItemBuilder cartProduct(final CartProduct cartProduct) {
            this.cartProduct = cartProduct;
            return this;
        }

        /**
         * Passes the fields in the constructor's parameter order, which places
         * tokenPackageProductId before maxTokenCount; swapping two same-typed arguments here would
         * compile but store values in the wrong fields.
         */
        public OrderListItem build() {
            return new OrderListItem(this.type, this.date, this.order, this.orderItem, this.orderListItems, this.tokenCount, this.tokenProductId, this.tokenPackageProductId, this.maxTokenCount, this.title, this.isRedeemPossible, this.isShowAllPossible, this.cartProduct);
        }

        /**
         * Prints the builder's current values in field order, which helps when checking what a
         * chain has set before build.
         */
        public String toString() {
            return "OrderListItem.OrderListItemBuilder(type=" + this.type + ", date=" + this.date + ", order=" + this.order + ", orderItem=" + this.orderItem + ", orderListItems=" + this.orderListItems + ", tokenCount=" + this.tokenCount + ", tokenProductId=" + this.tokenProductId + ", tokenPackageProductId=" + this.tokenPackageProductId + ", maxTokenCount=" + this.maxTokenCount + ", title=" + this.title + ", isRedeemPossible=" + this.isRedeemPossible + ", isShowAllPossible=" + this.isShowAllPossible + ", cartProduct=" + this.cartProduct + ")";
        }
    }
}
