/*
 * Builds the only_active_orders OrderManagerImpl. Each get() fetches an OrderManagerImpl from the
 * provider and runs it through OrderManagerImplModule.managerWithOnlyActive, which sets the
 * only-active-tickets flag to true. Calling get() twice repeats the whole step, since nothing is
 * stored here.
 */
package de.rendavia.core.di.order;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.order.OrderManagerImpl;

import javax.inject.Provider;

public final class OrderManagerImplModule_ManagerWithOnlyActiveFactory implements Factory<OrderManagerImpl> {
  private final Provider<OrderManagerImpl> implProvider;

  public OrderManagerImplModule_ManagerWithOnlyActiveFactory(
      Provider<OrderManagerImpl> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public OrderManagerImpl get() {
    return provideInstance(implProvider);
  }

  public static OrderManagerImpl provideInstance(Provider<OrderManagerImpl> implProvider) {
    // The provider is read on every call rather than ahead of time.
    return proxyManagerWithOnlyActive(implProvider.get());
  }

  public static OrderManagerImplModule_ManagerWithOnlyActiveFactory create(
      Provider<OrderManagerImpl> implProvider) {
    return new OrderManagerImplModule_ManagerWithOnlyActiveFactory(implProvider);
  }

  public static OrderManagerImpl proxyManagerWithOnlyActive(OrderManagerImpl manager) {
    // If the module method returns null, this throws a NullPointerException with the given
    // message.
    return Preconditions.checkNotNull(
        OrderManagerImplModule.managerWithOnlyActive(manager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
