/*
 * Builds the all_orders OrderManagerImpl. provideInstance fetches an OrderManagerImpl from the
 * supplied provider and passes it to OrderManagerImplModule.managerWithAll, which sets the
 * only-active-tickets flag to false. This factory stores no instance itself, so the caching that
 * the application scope on that method calls for is not done here.
 */
package de.rendavia.core.di.order;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.order.OrderManagerImpl;

import javax.inject.Provider;

public final class OrderManagerImplModule_ManagerWithAllFactory implements Factory<OrderManagerImpl> {
  private final Provider<OrderManagerImpl> implProvider;

  public OrderManagerImplModule_ManagerWithAllFactory(Provider<OrderManagerImpl> implProvider) {
    this.implProvider = implProvider;
  }

  @Override
  public OrderManagerImpl get() {
    return provideInstance(implProvider);
  }

  public static OrderManagerImpl provideInstance(Provider<OrderManagerImpl> implProvider) {
    return proxyManagerWithAll(implProvider.get());
  }

  public static OrderManagerImplModule_ManagerWithAllFactory create(
      Provider<OrderManagerImpl> implProvider) {
    return new OrderManagerImplModule_ManagerWithAllFactory(implProvider);
  }

  public static OrderManagerImpl proxyManagerWithAll(OrderManagerImpl manager) {
    // A null return becomes a NullPointerException with the given message.
    return Preconditions.checkNotNull(
        OrderManagerImplModule.managerWithAll(manager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
