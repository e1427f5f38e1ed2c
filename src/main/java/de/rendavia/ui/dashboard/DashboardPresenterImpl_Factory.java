/*
 * Creates DashboardPresenterImpl instances from eight providers. get() delegates to
 * provideInstance, which resolves seven providers for the package-private constructor. It then
 * hands the LifecycleManager to BasePresenter_MembersInjector.injectRegisterLifecycle on the
 * finished object. newDashboardPresenterImpl builds an instance directly from plain values and
 * skips that second step.
 */
package de.rendavia.ui.dashboard;

import android.os.Bundle;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;

import de.rendavia.core.cart.CartManager;
import de.rendavia.core.favorite.FavoriteProductRepository;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;
import de.rendavia.ui.share.orderlist.OrderListManager;

import javax.inject.Provider;

public final class DashboardPresenterImpl_Factory implements Factory<DashboardPresenterImpl> {
  private final Provider<ActionRegistry> actionRegistryProvider;

  private final Provider<OrderListManager> orderListManagerProvider;

  private final Provider<FavoriteProductRepository> favoriteProductRepositoryProvider;

  private final Provider<CartManager> cartManagerProvider;

  private final Provider<LifecycleOwner> lifecycleOwnerProvider;

  private final Provider<Bundle> argsProvider;

  private final Provider<Boolean> isTicketPagerActiveProvider;

  /**
   * Not a constructor argument; it is only used after construction, for the lifecycle
   * registration.
   */
  private final Provider<LifecycleManager> managerProvider;

  public DashboardPresenterImpl_Factory(Provider<ActionRegistry> actionRegistryProvider,
      Provider<OrderListManager> orderListManagerProvider,
      Provider<FavoriteProductRepository> favoriteProductRepositoryProvider,
      Provider<CartManager> cartManagerProvider, Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<Bundle> argsProvider, Provider<Boolean> isTicketPagerActiveProvider,
      Provider<LifecycleManager> managerProvider) {
    this.actionRegistryProvider = actionRegistryProvider;
    this.orderListManagerProvider = orderListManagerProvider;
    this.favoriteProductRepositoryProvider = favoriteProductRepositoryProvider;
    this.cartManagerProvider = cartManagerProvider;
    this.lifecycleOwnerProvider = lifecycleOwnerProvider;
    this.argsProvider = argsProvider;
    this.isTicketPagerActiveProvider = isTicketPagerActiveProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public DashboardPresenterImpl get() {
    // Nothing is cached: every call resolves the providers again and returns a new presenter.
    return provideInstance(actionRegistryProvider, orderListManagerProvider, favoriteProductRepositoryProvider, cartManagerProvider, lifecycleOwnerProvider, argsProvider, isTicketPagerActiveProvider, managerProvider);
  }

  public static DashboardPresenterImpl provideInstance(Provider<ActionRegistry> actionRegistryProvider,
      Provider<OrderListManager> orderListManagerProvider,
      Provider<FavoriteProductRepository> favoriteProductRepositoryProvider,
      Provider<CartManager> cartManagerProvider, Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<Bundle> argsProvider, Provider<Boolean> isTicketPagerActiveProvider,
      Provider<LifecycleManager> managerProvider) {
    // The Boolean from isTicketPagerActiveProvider is unboxed here, so a null value throws
    // NullPointerException. The constructor's side effects (listener, list options, favorites
    // observation) all run before the next line.
    DashboardPresenterImpl instance = new DashboardPresenterImpl(actionRegistryProvider.get(), orderListManagerProvider.get(), favoriteProductRepositoryProvider.get(), cartManagerProvider.get(), lifecycleOwnerProvider.get(), argsProvider.get(), isTicketPagerActiveProvider.get());
    // Lifecycle registration happens only after the constructor has finished, on the fully built
    // instance.
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  public static DashboardPresenterImpl_Factory create(
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<OrderListManager> orderListManagerProvider,
      Provider<FavoriteProductRepository> favoriteProductRepositoryProvider,
      Provider<CartManager> cartManagerProvider, Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<Bundle> argsProvider, Provider<Boolean> isTicketPagerActiveProvider,
      Provider<LifecycleManager> managerProvider) {
    // Only stores the providers; none is resolved until get() is called.
    return new DashboardPresenterImpl_Factory(actionRegistryProvider, orderListManagerProvider, favoriteProductRepositoryProvider, cartManagerProvider, lifecycleOwnerProvider, argsProvider, isTicketPagerActiveProvider, managerProvider);
  }

  public static DashboardPresenterImpl newDashboardPresenterImpl(ActionRegistry actionRegistry,
      OrderListManager orderListManager, FavoriteProductRepository favoriteProductRepository,
      CartManager cartManager, LifecycleOwner lifecycleOwner, Bundle args,
      boolean isTicketPagerActive) {
    // Does not call injectRegisterLifecycle, so the caller must apply it separately, for example
    // with DashboardPresenterImpl_MembersInjector.
    return new DashboardPresenterImpl(actionRegistry, orderListManager, favoriteProductRepository, cartManager, lifecycleOwner, args, isTicketPagerActive);
  }
}
