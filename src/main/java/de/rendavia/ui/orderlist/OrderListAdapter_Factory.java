/*
 * Builds OrderListAdapter instances for Dagger from five Providers, one for each constructor
 * dependency. The factory stores the Providers and asks each one for a value only when get() runs,
 * so a new adapter is made on every call. Whether the dependencies are shared between adapters
 * depends on how each Provider is scoped, not on this class. The static methods offer the same
 * construction either from Providers or from values that are already resolved.
 */
package de.rendavia.ui.orderlist;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.order.OrderManager;
import de.rendavia.core.product.ProductManager;
import de.rendavia.ui.cart.ProductFormatter;

import javax.inject.Provider;

public final class OrderListAdapter_Factory implements Factory<OrderListAdapter> {
  private final Provider<TimeSource> timeSourceProvider;

  private final Provider<OrderManager> orderManagerProvider;

  private final Provider<ProductFormatter> productFormatterProvider;

  private final Provider<ProductManager> productManagerProvider;

  /**
   * The adapter receives its own pager adapter through this Provider, so the order list and its
   * ticket pager are wired together here rather than inside the adapter.
   */
  private final Provider<OrderListTicketPagerAdapter> ticketPagerAdapterProvider;

  public OrderListAdapter_Factory(
      Provider<TimeSource> timeSourceProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<ProductFormatter> productFormatterProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<OrderListTicketPagerAdapter> ticketPagerAdapterProvider) {
      this.timeSourceProvider = timeSourceProvider;
      this.orderManagerProvider = orderManagerProvider;
      this.productFormatterProvider = productFormatterProvider;
      this.productManagerProvider = productManagerProvider;
      this.ticketPagerAdapterProvider = ticketPagerAdapterProvider;
  }

  @Override
  public OrderListAdapter get() {
    // Delegates to the static provideInstance so the same provider-resolving path can be used
    // without holding a factory instance.
    return provideInstance(
        timeSourceProvider,
        orderManagerProvider,
        productFormatterProvider,
        productManagerProvider,
        ticketPagerAdapterProvider);
  }

  public static OrderListAdapter provideInstance(
      Provider<TimeSource> timeSourceProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<ProductFormatter> productFormatterProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<OrderListTicketPagerAdapter> ticketPagerAdapterProvider) {
    // Each Provider is queried at this point, in constructor argument order, and a new
    // OrderListAdapter is created on every call.
    return new OrderListAdapter(
        timeSourceProvider.get(),
        orderManagerProvider.get(),
        productFormatterProvider.get(),
        productManagerProvider.get(),
        ticketPagerAdapterProvider.get());
  }

  public static OrderListAdapter_Factory create(
      Provider<TimeSource> timeSourceProvider,
      Provider<OrderManager> orderManagerProvider,
      Provider<ProductFormatter> productFormatterProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<OrderListTicketPagerAdapter> ticketPagerAdapterProvider) {
    return new OrderListAdapter_Factory(
        timeSourceProvider,
        orderManagerProvider,
        productFormatterProvider,
        productManagerProvider,
        ticketPagerAdapterProvider);
  }

  /**
   * Bypasses the Providers entirely; callers must pass dependencies that are already resolved,
   * none of which is checked for null here.
   */
  public static OrderListAdapter newOrderListAdapter(
      TimeSource timeSource,
      OrderManager orderManager,
      ProductFormatter productFormatter,
      ProductManager productManager,
      OrderListTicketPagerAdapter ticketPagerAdapter) {
    return new OrderListAdapter(
        timeSource, orderManager, productFormatter, productManager, ticketPagerAdapter);
  }
}
