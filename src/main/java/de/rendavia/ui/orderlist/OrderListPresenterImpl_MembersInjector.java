/*
 * Injects the LifecycleManager into an OrderListPresenterImpl that already exists by delegating to
 * the BasePresenter injector. This is the same step OrderListPresenterImpl_Factory performs right
 * after construction.
 */
package de.rendavia.ui.orderlist;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class OrderListPresenterImpl_MembersInjector implements MembersInjector<OrderListPresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public OrderListPresenterImpl_MembersInjector(Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<OrderListPresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new OrderListPresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(OrderListPresenterImpl instance) {
    // This is the only member injected, because OrderListPresenterImpl receives its own
    // dependencies through its constructor.
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
