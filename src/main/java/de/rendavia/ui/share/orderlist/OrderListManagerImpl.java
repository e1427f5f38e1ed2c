/*
 * Builds the display list for the order list screen from the order manager's orders, the product
 * catalogue and the token status, and pushes it to the listener. While resumed it listens for
 * local broadcasts about order and payment changes and rebuilds every 30 seconds on the main
 * handler; pausing unregisters the receiver and cancels the timer. The list has valid tickets
 * sorted by start with day separators, then an optional token section, then expired tickets newest
 * first with month separators; in only-expired mode just the expired part or a buy hint is
 * produced.
 */
package de.rendavia.ui.share.orderlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import de.rendavia.common.SafeUtils;
import de.rendavia.common.time.TimeSource;
import de.rendavia.core.di.product.KnownPropertyName;
import de.rendavia.core.model.order.Order;
import de.rendavia.core.model.order.OrderItem;
import de.rendavia.core.model.payment.TokenStatus;
import de.rendavia.core.model.product.Product;
import de.rendavia.core.model.product.ProductCategory;
import de.rendavia.core.model.product.ProductPropertyValue;
import de.rendavia.core.order.OrderManager;
import de.rendavia.core.payment.base.PaymentListConnector;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.product.ProductManager;
import de.rendavia.ui.model.orderlist.OrderListItem;
import de.rendavia.ui.share.base.BaseInteractor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Manager that builds the order list items from the orders, products and token status.
 * <p>
 * Changes are passed to the {@link OrderListManager.Listener}
 */
public class OrderListManagerImpl extends BaseInteractor<OrderListManager.Listener> implements OrderListManager {

    /**
     * Interval for auto-updates.
     */
    private static final long UPDATE_INTERVAL = 30_000L;

    /**
     * Comparator used to sort valid tickets in ascending order.
     */
    private static final Comparator<OrderListItem> VALID_TICKET_COMPARATOR = (lhs, rhs) -> {
        // Tickets without a start date sort before all dated ones; two undated tickets compare
        // equal.
        final Date left = lhs.getOrderItem().getValidityStartDateTime();
        final Date right = rhs.getOrderItem().getValidityStartDateTime();
        if (left == null) {
            return right == null ? 0 : -1;
        }
        if (right == null) {
            return 1;
        }
        return left.compareTo(right);
    };

    /**
     * Comparator to sort tickets in descending order, starting with the lately expired ones.
     */
    private static final Comparator<OrderListItem> EXPIRED_TICKET_COMPARATOR =
            (lhs, rhs) -> rhs.getOrderItem().getValidityStopDateTime().compareTo(lhs.getOrderItem().getValidityStopDateTime());
    /**
     * Held in a field so removeCallbacks matches the same instance that postDelayed scheduled.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private final Runnable mUpdateRunnable = this::updateList;
    private final OrderManager mOrderManager;
    private final ProductManager mProductManager;
    private final PaymentListConnector mPaymentListConnector;
    private final LocalBroadcastManager mLocalBroadcastManager;
    private final TimeSource mTimeSource;
    private final Handler mHandler;
    /**
     * Defaults to the builder defaults until setOptions is called.
     */
    private OrderListOptions mOptions = OrderListOptions.builder().build();
    /**
     * Receiver for LBM broadcasts.
     */
    public final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Broadcasts that arrive while not resumed are dropped.
            if (!isResumed()) {
                return;
            }
            if (OrderManager.ACTION_LIST_CHANGED.equals(intent.getAction())) {
                updateList();
            } else if (OrderManager.ACTION_DOWNLOAD_STATUS_CHANGED.equals(intent.getAction())) {
                getListener().onDownloadStatusChanged();
            } else if (OrderManager.ACTION_STATUS_CHANGED.equals(intent.getAction())) {
                updateStatus();
            } else if (OrderManager.ACTION_UPDATE_FAILED.equals(intent.getAction())) {
                showListUpdateError(intent);
            } else if (PaymentDataManager.ACTION_LIST_CHANGED.equals(intent.getAction())) {
                updateList();
            } else if (PaymentDataManager.ACTION_STATUS_CHANGED.equals(intent.getAction())) {
                updateStatus();
            }
        }
    };

    @Inject
    public OrderListManagerImpl(final OrderManager orderManager,
            final ProductManager productManager,
            final PaymentListConnector paymentListConnector,
            final LocalBroadcastManager localBroadcastManager,
            final TimeSource timeSource,
            @Named("main") final Handler mainHandler) {
        mOrderManager = orderManager;
        mProductManager = productManager;
        mPaymentListConnector = paymentListConnector;
        mLocalBroadcastManager = localBroadcastManager;
        mTimeSource = timeSource;
        mHandler = mainHandler;
    }

    @Override
    protected void onResumedChanged(final boolean resumed) {
        if (resumed) {
            // The list and status are published right away, and updateList also starts the
            // 30-second timer.
            updateList();
            updateStatus();

            final IntentFilter filter = new IntentFilter(OrderManager.ACTION_LIST_CHANGED);
            filter.addAction(OrderManager.ACTION_DOWNLOAD_STATUS_CHANGED);
            filter.addAction(OrderManager.ACTION_UPDATE_FAILED);
            filter.addAction(OrderManager.ACTION_STATUS_CHANGED);
            filter.addAction(PaymentDataManager.ACTION_LIST_CHANGED);
            filter.addAction(PaymentDataManager.ACTION_STATUS_CHANGED);
            mLocalBroadcastManager.registerReceiver(mReceiver, filter);

            // ensure downloads continue
            mOrderManager.continueTicketDownloads();
        } else {
            // Unregistering and removing the pending runnable stops all updates while paused.
            mLocalBroadcastManager.unregisterReceiver(mReceiver);
            mHandler.removeCallbacks(mUpdateRunnable);
        }
    }

    @Override
    public void forceListUpdate(final boolean updateDetails) {
        // Both the payment list and the orders are refreshed; the updateDetails flag only goes to
        // the order manager.
        mPaymentListConnector.refreshPayments();
        mOrderManager.forceUpdate(updateDetails);
    }

    @Override
    public void setOptions(final OrderListOptions options) {
        mOptions = options;
    }

    /**
     * Updates the ticket list and notifies the listeners.
     */
    private void updateList() {
        final List<Order> orders = mOrderManager.getOrderList();
        final List<ProductCategory> categories = mProductManager.getProductCategories();
        updateList(orders, mPaymentListConnector.getTokenStatus(), categories, mOptions);
        // Removing first keeps at most one pending update, so each rebuild, whether from the
        // timer, a broadcast or resume, restarts the 30-second countdown.
        mHandler.removeCallbacks(mUpdateRunnable);
        mHandler.postDelayed(mUpdateRunnable, UPDATE_INTERVAL);
    }

    /**
     * Performs the actual update of data.
     *
     * @param orders                Available orders
     * @param tokenStatus           Token status
     * @param categories            Available product categories
     * @param options               Filter options
     */
    private void updateList(final List<Order> orders,
            final TokenStatus tokenStatus,
            final List<ProductCategory> categories,
            final OrderListOptions options) {
        // find the token and token package products
        Product tokenPackage = null;
        // If several products qualify, the last one met in category order wins; tokenId stays -1
        // when no token product exists.
        Product token = null;
        long tokenId = -1;

        for (final ProductCategory category : categories) {
            for (final Product product : category.getProducts()) {
                if (product.isTokenProduct()) {
                    tokenId = product.getId();
                    token = product;
                } else if (product.isTokenPackageProduct()) {
                    tokenPackage = product;
                }
            }
        }

        // build lists
        List<OrderListItem> validTickets = new ArrayList<>();
        List<OrderListItem> expiredTickets = new ArrayList<>();

        long now = mTimeSource.getEpochMillis();
        for (final Order order : orders) {
            for (final OrderItem entry : SafeUtils.safe(order.getOrderItems())) {
                // Token package items are left out of both lists entirely.
                if ("TOKEN_PACKAGE".equals(entry.getOrderItemType())) {
                    // token packages not visible
                    continue;
                }

                boolean valid;
                // A ticket without a stop date never expires and is always listed as valid.
                if (entry.getValidityStopDateTime() == null) {
                    final OrderListItem item = OrderListItem.newTicket(order, entry, true);
                    validTickets.add(item);
                } else {
                    // Valid only while the stop time lies strictly after now; a stop time equal to
                    // now counts as expired.
                    valid = entry.getValidityStopDateTime().getTime() > now;
                    final OrderListItem item = OrderListItem.newTicket(order, entry, valid);
                    if (valid) {
                        validTickets.add(item);
                    } else if (options.isShowExpired() || options.isShowOnlyExpiredTickets()) {
                        expiredTickets.add(item);
                    }
                }
            }
        }

        final List<OrderListItem> items = new ArrayList<>();
        // Only-expired mode returns early, so no valid tickets, no token section and no expired
        // header are added, and month separators are used whatever isShowSeparators says.
        if (options.isShowOnlyExpiredTickets()) {
            if (expiredTickets.isEmpty()) {
                items.add(OrderListItem.newTicketExpiredBuyHint());
            } else {
                Collections.sort(expiredTickets, EXPIRED_TICKET_COMPARATOR);
                addExpiredWithSeparators(expiredTickets, items);
            }

            // notify listener
            getListener().onOrderListChanged(items);
            return;
        }

        // sort valid tickets, but do not take more than configured
        if (!validTickets.isEmpty()) {
            Collections.sort(validTickets, VALID_TICKET_COMPARATOR);
            // The limit is applied after sorting, so the tickets starting soonest are kept, e.g. a
            // limit of 2 over five valid tickets keeps the two earliest.
            if (options.getMaxValidItems() != -1) {
                validTickets = getFirst(validTickets, options.getMaxValidItems());
            }
            // add valid tickets with separators
            if (options.isShowSeparators()) {
                addValidWithSeparators(validTickets, items);
            } else {
                items.addAll(validTickets);
            }
        } else {
            // With no valid tickets a buy hint takes their place, and the token and expired
            // sections still follow.
            items.add(OrderListItem.newTicketInvalidBuyHint());
        }

        // add tokens in the middle, but must be visible
        if (tokenPackage != null && tokenStatus.haveTokenPayment()) {
            final int tokenCount = tokenStatus.getTokenCount();
            final String tokenName = tokenPackage.getDisplayName();
            final int maxAllowed = getMaxAllowedTokens(tokenPackage);

            items.add(OrderListItem.newTokenSeparator());
            items.add(OrderListItem.newTokenView(tokenName, tokenCount, maxAllowed, token != null, tokenId, tokenPackage.getId()));
        }

        // and the expired tickets at the end, with custom separator
        if (!expiredTickets.isEmpty()) {
            // Expired tickets always get month separators after a leading expired separator,
            // regardless of isShowSeparators.
            Collections.sort(expiredTickets, EXPIRED_TICKET_COMPARATOR);
            items.add(OrderListItem.newExpiredSeparator());
            addExpiredWithSeparators(expiredTickets, items);
        }

        // notify listener
        getListener().onOrderListChanged(items);
    }

    /**
     * Get the maximum allowed number of tokens.
     *
     * @param tokenPackage Packages to check
     * @return Max. number of tokens
     */
    private int getMaxAllowedTokens(final Product tokenPackage) {
        final ProductPropertyValue property = tokenPackage.getPropertyValue(KnownPropertyName.MAX_ALLOWED_TOKENS.getSymbolicName());
        try {
            // A value that is not a number, or cannot be read as a string, yields 0.
            return Integer.parseInt(property.getValue().getAsString());
        } catch (final NumberFormatException | UnsupportedOperationException e) {
            return 0;
        }
    }

    /**
     * Adds tickets to the list and creates separators so that each calendar day gets its own separator.
     *
     * @param source      Source list
     * @param destination Destination list
     */
    private void addValidWithSeparators(final List<OrderListItem> source,
            final List<OrderListItem> destination) {

        // Uses the default time zone, so day boundaries follow the device's local calendar.
        final Calendar calTmp = Calendar.getInstance();
        final long now = mTimeSource.getEpochMillis();
        int lastDay = -1;
        int lastYear = -1;

        for (final OrderListItem item : source) {
            // Undated and already started tickets are both placed under today's separator, e.g.
            // one that began this morning and one starting tonight share a single separator.
            long validFrom = now;
            if (item.getOrderItem().getValidityStartDateTime() != null) {
                validFrom = item.getOrderItem().getValidityStartDateTime().getTime();
                if (validFrom < now) {
                    // display already started tickets as "today"
                    validFrom = now;
                }
            }
            calTmp.setTimeInMillis(validFrom);

            final int day = calTmp.get(Calendar.DAY_OF_YEAR);
            final int year = calTmp.get(Calendar.YEAR);
            // Day of year and year are compared together because the day number alone repeats
            // every year. As the source is sorted by start and clamping keeps that order, each day
            // gets exactly one separator, stamped with the first ticket's display time.
            if (day != lastDay || year != lastYear) {
                lastDay = day;
                lastYear = year;
                destination.add(OrderListItem.newDaySeparator(validFrom));
            }
            destination.add(item);
        }
    }

    /**
     * Adds tickets to the list and creates separators so that each month gets its own separator.
     *
     * @param source      Source list
     * @param destination Destination list
     */
    private void addExpiredWithSeparators(final List<OrderListItem> source,
            final List<OrderListItem> destination) {

        final Calendar calTmp = Calendar.getInstance();
        int lastMonth = -1;
        int lastYear = -1;

        for (final OrderListItem item : source) {
            // Stop dates are non-null here, since tickets without one are always placed in the
            // valid list.
            calTmp.setTimeInMillis(item.getOrderItem().getValidityStopDateTime().getTime());

            final int month = calTmp.get(Calendar.MONTH);
            final int year = calTmp.get(Calendar.YEAR);
            // The list is sorted newest first, so each month and year pair appears once; its
            // separator carries the stop time of that month's latest ticket.
            if (lastMonth != month || lastYear != year) {
                lastMonth = month;
                lastYear = year;
                destination.add(OrderListItem.newMonthSeparator(calTmp.getTimeInMillis()));
            }
            destination.add(item);
        }
    }

    /**
     * Get the first items of a list.
     *
     * @param recent List to get the items from
     * @param count  Number of items to get
     * @return New list with a maximum number of elements
     */
    private List<OrderListItem> getFirst(final List<OrderListItem> recent, final int count) {
        // Returns the same list when it already fits; otherwise copies the first count items, so a
        // count of 0 gives an empty list.
        if (recent.size() <= count) {
            return recent;
        }

        final List<OrderListItem> select = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            select.add(recent.get(i));
        }
        return select;
    }

    /**
     * Updates the current state and notifies the listeners.
     */
    private void updateStatus() {
        // Shows updating while payments refresh, or while orders update, except when the order
        // manager is only retrying downloads.
        getListener().onUpdatingChanged(mPaymentListConnector.isUpdating() ||
                (mOrderManager.isUpdating() && !mOrderManager.isRetryingDownloads()));
    }

    /**
     * Notifies the listener that an error occurred when updating the list.
     *
     * @param intent extras for the error
     */
    private void showListUpdateError(final Intent intent) {
        // Missing extras give false and a null throwable, which are passed on as they are.
        final boolean forced = intent.getBooleanExtra(OrderManager.EXTRA_BY_USER, false);
        final Throwable throwable =
                (Throwable) intent.getSerializableExtra(OrderManager.EXTRA_THROWABLE);
        getListener().onListUpdateError(throwable, forced);
    }
}
