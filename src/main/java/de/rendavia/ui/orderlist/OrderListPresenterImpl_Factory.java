/*
 * Builds OrderListPresenterImpl for Dagger in two steps. Constructor injection passes the order
 * list manager and the action registry. Member injection then gives the BasePresenter its
 * LifecycleManager through that class's injector. newOrderListPresenterImpl performs only the
 * first step and leaves the lifecycle member to the caller.
 */
package de.rendavia.ui.orderlist;

import dagger.internal.Factory;

import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;
import de.rendavia.ui.share.orderlist.OrderListManager;

import javax.inject.Provider;

public final class OrderListPresenterImpl_Factory implements Factory<OrderListPresenterImpl> {
  private final Provider<OrderListManager> orderListManagerProvider;

  private final Provider<ActionRegistry> actionRegistryProvider;

  /**
   * Not a constructor argument; it feeds the BasePresenter member injection in provideInstance.
   */
  private final Provider<LifecycleManager> managerProvider;

  public OrderListPresenterImpl_Factory(
      Provider<OrderListManager> orderListManagerProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<LifecycleManager> managerProvider) {
      this.orderListManagerProvider = orderListManagerProvider;
      this.actionRegistryProvider = actionRegistryProvider;
      this.managerProvider = managerProvider;
  }

  @Override
  public OrderListPresenterImpl get() {
    return provideInstance(orderListManagerProvider, actionRegistryProvider, managerProvider);
  }

  public static OrderListPresenterImpl provideInstance(
      Provider<OrderListManager> orderListManagerProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<LifecycleManager> managerProvider) {
    OrderListPresenterImpl instance =
        new OrderListPresenterImpl(orderListManagerProvider.get(), actionRegistryProvider.get());
    // Without this step the presenter would have no LifecycleManager registered through
    // BasePresenter.
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  public static OrderListPresenterImpl_Factory create(
      Provider<OrderListManager> orderListManagerProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<LifecycleManager> managerProvider) {
    return new OrderListPresenterImpl_Factory(
        orderListManagerProvider, actionRegistryProvider, managerProvider);
  }

  public static OrderListPresenterImpl newOrderListPresenterImpl(
      OrderListManager orderListManager, ActionRegistry actionRegistry) {
    return new OrderListPresenterImpl(orderListManager, actionRegistry);
  }
}
