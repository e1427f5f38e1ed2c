/*
 * Builds ProductConfigPresenterImpl objects for Dagger out of nine providers. Eight of the
 * providers feed the constructor. The ninth supplies a LifecycleManager, which is handed to
 * BaseFormPresenter_MembersInjector only after the object exists. get() delegates to the static
 * provideInstance, which asks each provider for a value on every call, so whether objects are
 * shared depends entirely on the providers passed to create.
 */
package de.rendavia.ui.productconfig;

import android.os.Bundle;

import dagger.internal.Factory;

import de.rendavia.core.cart.CartManager;
import de.rendavia.core.cart.CartProductDateValidator;
import de.rendavia.core.favorite.FavoriteProductRepository;
import de.rendavia.core.payment.base.PaymentListConnector;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFormPresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;
import de.rendavia.ui.share.orderprocess.OrderProcessUiManager;

import javax.inject.Provider;

public final class ProductConfigPresenterImpl_Factory implements Factory<ProductConfigPresenterImpl> {
  private final Provider<ProductConfigContract.ProductConfigInteractor> interactorProvider;

  private final Provider<OrderProcessUiManager> orderProcessUiManagerProvider;

  private final Provider<CartManager> cartManagerProvider;

  private final Provider<FavoriteProductRepository> favoriteProductRepositoryProvider;

  private final Provider<PaymentListConnector> paymentListConnectorProvider;

  private final Provider<ActionRegistry> actionRegistryProvider;

  /**
   * Supplies the Bundle that the presenter receives as its args constructor parameter.
   */
  private final Provider<Bundle> argsProvider;

  private final Provider<CartProductDateValidator> cartProductDateValidatorProvider;

  /**
   * Unlike the other eight, this provider is not a constructor argument; its value is injected
   * into the finished instance.
   */
  private final Provider<LifecycleManager> managerProvider;

  public ProductConfigPresenterImpl_Factory(
      Provider<ProductConfigContract.ProductConfigInteractor> interactorProvider,
      Provider<OrderProcessUiManager> orderProcessUiManagerProvider,
      Provider<CartManager> cartManagerProvider,
      Provider<FavoriteProductRepository> favoriteProductRepositoryProvider,
      Provider<PaymentListConnector> paymentListConnectorProvider,
      Provider<ActionRegistry> actionRegistryProvider, Provider<Bundle> argsProvider,
      Provider<CartProductDateValidator> cartProductDateValidatorProvider,
      Provider<LifecycleManager> managerProvider) {
    this.interactorProvider = interactorProvider;
    this.orderProcessUiManagerProvider = orderProcessUiManagerProvider;
    this.cartManagerProvider = cartManagerProvider;
    this.favoriteProductRepositoryProvider = favoriteProductRepositoryProvider;
    this.paymentListConnectorProvider = paymentListConnectorProvider;
    this.actionRegistryProvider = actionRegistryProvider;
    this.argsProvider = argsProvider;
    this.cartProductDateValidatorProvider = cartProductDateValidatorProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public ProductConfigPresenterImpl get() {
    // Each call builds a new presenter from the stored providers; no instance is cached here.
    return provideInstance(interactorProvider, orderProcessUiManagerProvider, cartManagerProvider, favoriteProductRepositoryProvider, paymentListConnectorProvider, actionRegistryProvider, argsProvider, cartProductDateValidatorProvider, managerProvider);
  }

  public static ProductConfigPresenterImpl provideInstance(
      Provider<ProductConfigContract.ProductConfigInteractor> interactorProvider,
      Provider<OrderProcessUiManager> orderProcessUiManagerProvider,
      Provider<CartManager> cartManagerProvider,
      Provider<FavoriteProductRepository> favoriteProductRepositoryProvider,
      Provider<PaymentListConnector> paymentListConnectorProvider,
      Provider<ActionRegistry> actionRegistryProvider, Provider<Bundle> argsProvider,
      Provider<CartProductDateValidator> cartProductDateValidatorProvider,
      Provider<LifecycleManager> managerProvider) {
    // The providers are queried once each, left to right in constructor argument order, before the
    // constructor runs.
    ProductConfigPresenterImpl instance = new ProductConfigPresenterImpl(interactorProvider.get(), orderProcessUiManagerProvider.get(), cartManagerProvider.get(), favoriteProductRepositoryProvider.get(), paymentListConnectorProvider.get(), actionRegistryProvider.get(), argsProvider.get(), cartProductDateValidatorProvider.get());
    // The LifecycleManager is set only after construction, so the presenter's constructor cannot
    // rely on it yet.
    BaseFormPresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  public static ProductConfigPresenterImpl_Factory create(
      Provider<ProductConfigContract.ProductConfigInteractor> interactorProvider,
      Provider<OrderProcessUiManager> orderProcessUiManagerProvider,
      Provider<CartManager> cartManagerProvider,
      Provider<FavoriteProductRepository> favoriteProductRepositoryProvider,
      Provider<PaymentListConnector> paymentListConnectorProvider,
      Provider<ActionRegistry> actionRegistryProvider, Provider<Bundle> argsProvider,
      Provider<CartProductDateValidator> cartProductDateValidatorProvider,
      Provider<LifecycleManager> managerProvider) {
    return new ProductConfigPresenterImpl_Factory(interactorProvider, orderProcessUiManagerProvider, cartManagerProvider, favoriteProductRepositoryProvider, paymentListConnectorProvider, actionRegistryProvider, argsProvider, cartProductDateValidatorProvider, managerProvider);
  }

  /**
   * Builds from plain values and performs no lifecycle injection; a caller using this path must
   * run the members injector itself.
   */
  public static ProductConfigPresenterImpl newProductConfigPresenterImpl(
      ProductConfigContract.ProductConfigInteractor interactor,
      OrderProcessUiManager orderProcessUiManager, CartManager cartManager,
      FavoriteProductRepository favoriteProductRepository,
      PaymentListConnector paymentListConnector, ActionRegistry actionRegistry, Bundle args,
      CartProductDateValidator cartProductDateValidator) {
    return new ProductConfigPresenterImpl(interactor, orderProcessUiManager, cartManager, favoriteProductRepository, paymentListConnector, actionRegistry, args, cartProductDateValidator);
  }
}
