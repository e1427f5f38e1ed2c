/*
 * Builds OrderListManagerImpl instances for Dagger from six dependency providers. The injector
 * obtains a factory through create, and each get() call forwards the stored providers to
 * provideInstance. provideInstance asks every provider for a value once and passes the results to
 * the constructor. newOrderListManagerImpl skips the providers entirely for callers that already
 * hold the dependencies. Nothing is cached here, so each get() yields a new manager unless the
 * providers or an outer scope reuse objects.
 */
package de.rendavia.ui.share.orderlist;

import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.order.OrderManager;
import de.rendavia.core.payment.base.PaymentListConnector;
import de.rendavia.core.product.ProductManager;

import javax.inject.Provider;

public final class OrderListManagerImpl_Factory implements Factory<OrderListManagerImpl> {
  /**
   * Providers are stored rather than resolved here, so no dependency is created until get() runs.
   */
  private final Provider<OrderManager> orderManagerProvider;

  private final Provider<ProductManager> productManagerProvider;

  private final Provider<PaymentListConnector> paymentListConnectorProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  private final Provider<TimeSource> timeSourceProvider;

  private final Provider<Handler> handlerProvider;

  public OrderListManagerImpl_Factory(Provider<OrderManager> orderManagerProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<PaymentListConnector> paymentListConnectorProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<TimeSource> timeSourceProvider, Provider<Handler> handlerProvider) {
    this.orderManagerProvider = orderManagerProvider;
    this.productManagerProvider = productManagerProvider;
    this.paymentListConnectorProvider = paymentListConnectorProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.handlerProvider = handlerProvider;
  }

  @Override
  public OrderListManagerImpl get() {
    // Delegates to the static provideInstance, so this instance method and direct static callers
    // share one construction path.
    return provideInstance(orderManagerProvider, productManagerProvider, paymentListConnectorProvider, localBroadcastManagerProvider, timeSourceProvider, handlerProvider);
  }

  public static OrderListManagerImpl provideInstance(
      Provider<OrderManager> orderManagerProvider, Provider<ProductManager> productManagerProvider,
      Provider<PaymentListConnector> paymentListConnectorProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<TimeSource> timeSourceProvider, Provider<Handler> handlerProvider) {
    // Arguments are evaluated left to right, so providers are queried in constructor order: order
    // manager, product manager, payment list connector, local broadcast manager, time source,
    // handler. A provider that throws aborts construction before any later provider is asked.
    return new OrderListManagerImpl(orderManagerProvider.get(), productManagerProvider.get(), paymentListConnectorProvider.get(), localBroadcastManagerProvider.get(), timeSourceProvider.get(), handlerProvider.get());
  }

  public static OrderListManagerImpl_Factory create(
      Provider<OrderManager> orderManagerProvider, Provider<ProductManager> productManagerProvider,
      Provider<PaymentListConnector> paymentListConnectorProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<TimeSource> timeSourceProvider, Provider<Handler> handlerProvider) {
    // Only captures the providers; nothing is resolved until get() is called.
    return new OrderListManagerImpl_Factory(orderManagerProvider, productManagerProvider, paymentListConnectorProvider, localBroadcastManagerProvider, timeSourceProvider, handlerProvider);
  }

  public static OrderListManagerImpl newOrderListManagerImpl(OrderManager orderManager,
      ProductManager productManager, PaymentListConnector paymentListConnector,
      LocalBroadcastManager localBroadcastManager, TimeSource timeSource, Handler handler) {
    // Passes the given instances straight through, so null arguments reach the constructor
    // unchanged.
    return new OrderListManagerImpl(orderManager, productManager, paymentListConnector, localBroadcastManager, timeSource, handler);
  }
}
