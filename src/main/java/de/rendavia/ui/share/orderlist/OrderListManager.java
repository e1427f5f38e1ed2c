/*
 * Declares the interactor that turns orders into display items for an order list, the Listener
 * that receives the item lists, update errors and status changes, and the immutable
 * OrderListOptions that steer which tickets appear. Options are made through the builder, whose
 * defaults match the field defaults: no limit on valid items, expired tickets shown, not only
 * expired ones, separators shown. Options use value equality, so two separately built option sets
 * with the same settings compare and hash alike.
 */
package de.rendavia.ui.share.orderlist;

import de.rendavia.ui.model.orderlist.OrderListItem;
import de.rendavia.ui.share.base.Interactor;

import java.util.List;

public interface OrderListManager extends Interactor<OrderListManager.Listener> {

    /**
     * In OrderListManagerImpl this only stores the options; they take effect at the next list
     * rebuild.
     */
    void setOptions(OrderListOptions options);

    /**
     * Force an order list update and a payment list update
     *
     * @param updateDetails passed on to the forced update of the order manager
     */
    void forceListUpdate(boolean updateDetails);

    /**
     * Receives the rebuilt item list, update failures, whether an update is running and download
     * status changes.
     */
    interface Listener {

        void onOrderListChanged(List<OrderListItem> items);

        /**
         * forceUpdate tells whether the failed update was started by the user, taken from the
         * failure broadcast.
         */
        void onListUpdateError(final Throwable throwable, final boolean forceUpdate);

        void onUpdatingChanged(final boolean updating);

        void onDownloadStatusChanged();
    }

    class OrderListOptions {

        /**
         * -1 means no limit; any other value caps the number of valid tickets, counted before
         * separators are added.
         */
        private int mMaxValidItems = -1;
        private boolean mShowExpired = true;
        /**
         * When set, the list consists only of expired tickets or, if there are none, a buy hint.
         */
        private boolean mShowOnlyExpiredTickets = false;
        private boolean mShowSeparators = true;

        public OrderListOptions(final int maxValidItems, final boolean showExpired,
                final boolean showOnlyExpiredTickets, final boolean showSeparators) {
            mMaxValidItems = maxValidItems;
            mShowExpired = showExpired;
            mShowOnlyExpiredTickets = showOnlyExpiredTickets;
            mShowSeparators = showSeparators;
        }

        public static OrderListOptionsBuilder builder() {
            return new OrderListOptionsBuilder();
        }

        public int getMaxValidItems() {
            return mMaxValidItems;
        }

        public boolean isShowExpired() {
            return mShowExpired;
        }

        public boolean isShowOnlyExpiredTickets() {
            return mShowOnlyExpiredTickets;
        }

        public boolean isShowSeparators() {
            return mShowSeparators;
        }

        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof OrderListOptions)) {
                return false;
            }
            final OrderListOptions other = (OrderListOptions) o;
            // The mutual canEqual check lets a subclass refuse equality with plain
            // OrderListOptions, keeping equals symmetric.
            if (!other.canEqual(this)) {
                return false;
            }
            if (getMaxValidItems() != other.getMaxValidItems()) {
                return false;
            }
            if (isShowExpired() != other.isShowExpired()) {
                return false;
            }
            if (isShowOnlyExpiredTickets() != other.isShowOnlyExpiredTickets()) {
                return false;
            }
            return isShowSeparators() == other.isShowSeparators();
        }

        protected boolean canEqual(final Object other) {
            return other instanceof OrderListOptions;
        }

        @Override
        public int hashCode() {
            // Example for the defaults (-1, true, false, true): 1*59-1 = 58, 58*59+79 = 3501,
            // 3501*59+97 = 206656, 206656*59+79 = 12192783.
            final int prime = 59;
            int result = 1;
            result = result * prime + getMaxValidItems();
            // Booleans map to 79 or 97, so true and false contribute different terms.
            result = result * prime + (isShowExpired() ? 79 : 97);
            result = result * prime + (isShowOnlyExpiredTickets() ? 79 : 97);
            result = result * prime + (isShowSeparators() ? 79 : 97);
            return result;
        }

        public static class OrderListOptionsBuilder {

            /**
             * Same defaults as the option fields, so builder().build() gives the standard options.
             */
            private int maxValidItems = -1;
            private boolean showExpired = true;
            private boolean showOnlyExpiredTickets = false;
            private boolean showSeparators = true;

            OrderListOptionsBuilder() {
            }

            public OrderListOptionsBuilder maxValidItems(final int maxValidItems) {
                this.maxValidItems = maxValidItems;
                return this;
            }

            public OrderListOptionsBuilder showExpired(final boolean showExpired) {
                this.showExpired = showExpired;
                return this;
            }

            public OrderListOptionsBuilder showOnlyExpiredTickets(final boolean showOnlyExpiredTickets) {
                this.showOnlyExpiredTickets = showOnlyExpiredTickets;
                return this;
            }

            public OrderListOptionsBuilder showSeparators(final boolean showSeparators) {
                this.showSeparators = showSeparators;
                return this;
            }

            public OrderListOptions build() {
                return new OrderListOptions(maxValidItems, showExpired, showOnlyExpiredTickets, showSeparators);
            }

            @Override
            public String toString() {
                return "OrderListManager.OrderListOptions.OrderListOptionsBuilder(maxValidItems=" + maxValidItems
                        + ", showExpired=" + showExpired + ", showOnlyExpiredTickets=" + showOnlyExpiredTickets
                        + ", showSeparators=" + showSeparators + ")";
            }
        }
    }

}
