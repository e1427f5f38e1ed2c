/*
 * Creates DuplicateOrderVerifier instances for Dagger from providers of the order manager, time
 * source and local broadcast manager. create stores the providers, and get() forwards them to
 * provideInstance, which resolves each once and calls the constructor. newDuplicateOrderVerifier
 * builds a verifier from objects already in hand. Each call produces a fresh verifier with its own
 * receiver and pending-request state.
 */
package de.rendavia.ui.share.orderprocess;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.order.OrderManager;

import javax.inject.Provider;

public final class DuplicateOrderVerifier_Factory implements Factory<DuplicateOrderVerifier> {
  /**
   * Supplies the OrderManager whose order list the verifier refreshes and scans.
   */
  private final Provider<OrderManager> orderManagerProvider;

  private final Provider<TimeSource> timeSourceProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  public DuplicateOrderVerifier_Factory(Provider<OrderManager> orderManagerProvider,
      Provider<TimeSource> timeSourceProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    this.orderManagerProvider = orderManagerProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
  }

  @Override
  public DuplicateOrderVerifier get() {
    return provideInstance(orderManagerProvider, timeSourceProvider, localBroadcastManagerProvider);
  }

  public static DuplicateOrderVerifier provideInstance(
      Provider<OrderManager> orderManagerProvider, Provider<TimeSource> timeSourceProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    // Providers are resolved in constructor order: order manager, time source, broadcast manager.
    return new DuplicateOrderVerifier(orderManagerProvider.get(), timeSourceProvider.get(), localBroadcastManagerProvider.get());
  }

  public static DuplicateOrderVerifier_Factory create(
      Provider<OrderManager> orderManagerProvider, Provider<TimeSource> timeSourceProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    return new DuplicateOrderVerifier_Factory(orderManagerProvider, timeSourceProvider, localBroadcastManagerProvider);
  }

  public static DuplicateOrderVerifier newDuplicateOrderVerifier(OrderManager orderManager,
      TimeSource timeSource, LocalBroadcastManager localBroadcastManager) {
    // This works only from the same package, because the verifier class and its constructor are
    // both package-private.
    return new DuplicateOrderVerifier(orderManager, timeSource, localBroadcastManager);
  }
}
