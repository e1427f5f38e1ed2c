/*
 * Supplies OrderListTicketPagerAdapter instances for Dagger injection. On every call, get reads
 * the current values of the order manager provider and the time source provider and builds a new
 * adapter from them.
 */
package de.rendavia.ui.orderlist;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.order.OrderManager;

import javax.inject.Provider;

public final class OrderListTicketPagerAdapter_Factory implements Factory<OrderListTicketPagerAdapter> {
    private final Provider<OrderManager> orderManagerProvider;

    private final Provider<TimeSource> timeSourceProvider;

    public OrderListTicketPagerAdapter_Factory(Provider<OrderManager> orderManagerProvider,
            Provider<TimeSource> timeSourceProvider) {
        this.orderManagerProvider = orderManagerProvider;
        this.timeSourceProvider = timeSourceProvider;
    }

    @Override
    public OrderListTicketPagerAdapter get() {
        return provideInstance(orderManagerProvider, timeSourceProvider);
    }

    public static OrderListTicketPagerAdapter provideInstance(
            Provider<OrderManager> orderManagerProvider, Provider<TimeSource> timeSourceProvider) {
        // Each call constructs a fresh adapter, so the factory keeps no cached instance between
        // get calls.
        return new OrderListTicketPagerAdapter(orderManagerProvider.get(), timeSourceProvider.get());
    }

    public static OrderListTicketPagerAdapter_Factory create(
            Provider<OrderManager> orderManagerProvider, Provider<TimeSource> timeSourceProvider) {
        // Only wraps the two providers; neither is asked for a value until get is called.
        return new OrderListTicketPagerAdapter_Factory(orderManagerProvider, timeSourceProvider);
    }

    public static OrderListTicketPagerAdapter newOrderListTicketPagerAdapter(
            OrderManager orderManager, TimeSource timeSource) {
        // Bypasses the providers for callers that already hold both dependencies.
        return new OrderListTicketPagerAdapter(orderManager, timeSource);
    }
}
