/*
 * Supplies OrderUpdateTaskFactory instances through Dagger's Factory contract, holding four
 * providers and handing the providers themselves, not their values, to each new factory. Both get
 * and the static helpers build a fresh OrderUpdateTaskFactory on every call, so nothing is cached
 * here. create builds this supplier itself, while provideInstance and newOrderUpdateTaskFactory
 * return the factory directly.
 */
package de.rendavia.core.order;

import dagger.internal.Factory;

import de.rendavia.core.smt.SmtManager;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class OrderUpdateTaskFactory_Factory implements Factory<OrderUpdateTaskFactory> {
  private final Provider<OrderApi> orderApiProvider;

  private final Provider<OrderPeer> orderPeerProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<SmtManager> smtManagerProvider;

  public OrderUpdateTaskFactory_Factory(
      Provider<OrderApi> orderApiProvider,
      Provider<OrderPeer> orderPeerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<SmtManager> smtManagerProvider) {
    // Stored without null checks, so a null provider is only reported once get reaches the
    // OrderUpdateTaskFactory constructor, which rejects it with index 1 to 4.
    this.orderApiProvider = orderApiProvider;
    this.orderPeerProvider = orderPeerProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.smtManagerProvider = smtManagerProvider;
  }

  @Override
  public OrderUpdateTaskFactory get() {
    // Delegates to the static path so instance and static callers build the factory the same way.
    return provideInstance(orderApiProvider, orderPeerProvider, loginManagerProvider, smtManagerProvider);
  }

  public static OrderUpdateTaskFactory provideInstance(
      Provider<OrderApi> orderApiProvider,
      Provider<OrderPeer> orderPeerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<SmtManager> smtManagerProvider) {
    return new OrderUpdateTaskFactory(orderApiProvider, orderPeerProvider, loginManagerProvider, smtManagerProvider);
  }

  public static OrderUpdateTaskFactory_Factory create(
      Provider<OrderApi> orderApiProvider,
      Provider<OrderPeer> orderPeerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<SmtManager> smtManagerProvider) {
    return new OrderUpdateTaskFactory_Factory(orderApiProvider, orderPeerProvider, loginManagerProvider, smtManagerProvider);
  }

  /**
   * Same result as provideInstance. No dependency is resolved here, since the providers' get is
   * first called inside OrderUpdateTaskFactory.create.
   */
  public static OrderUpdateTaskFactory newOrderUpdateTaskFactory(
      Provider<OrderApi> orderApiProvider,
      Provider<OrderPeer> orderPeerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<SmtManager> smtManagerProvider) {
    return new OrderUpdateTaskFactory(orderApiProvider, orderPeerProvider, loginManagerProvider, smtManagerProvider);
  }
}
