/*
 * Builds CartPresenterImpl instances for Dagger from nine providers: eight supply constructor
 * arguments and one supplies the LifecycleManager for BasePresenter's lifecycle registration. Each
 * get call resolves every provider again and returns a new presenter. provideInstance constructs
 * first and injects the lifecycle manager afterwards, so the constructor's listener registration
 * and login observation run before lifecycle registration. create wraps the providers in a
 * factory, while newCartPresenterImpl builds from ready values and skips the lifecycle step.
 */
package de.rendavia.ui.cart;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;

import de.rendavia.core.cart.CartManager;
import de.rendavia.core.cart.CartProductDateValidator;
import de.rendavia.core.product.ProductManager;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;
import de.rendavia.ui.share.orderprocess.OrderProcessUiManager;

import javax.inject.Provider;

public final class CartPresenterImpl_Factory implements Factory<CartPresenterImpl> {
  private final Provider<CartContract.CartInteractor> interactorProvider;

  private final Provider<OrderProcessUiManager> orderProcessUiManagerProvider;

  private final Provider<ActionRegistry> actionRegistryProvider;

  private final Provider<CartManager> cartManagerProvider;

  private final Provider<ProductManager> productManagerProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<LifecycleOwner> lifecycleOwnerProvider;

  private final Provider<CartProductDateValidator> cartProductDateValidatorProvider;

  /**
   * Not a constructor argument; its value is handed to the finished instance through
   * injectRegisterLifecycle.
   */
  private final Provider<LifecycleManager> managerProvider;

  public CartPresenterImpl_Factory(Provider<CartContract.CartInteractor> interactorProvider,
      Provider<OrderProcessUiManager> orderProcessUiManagerProvider,
      Provider<ActionRegistry> actionRegistryProvider, Provider<CartManager> cartManagerProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<CartProductDateValidator> cartProductDateValidatorProvider,
      Provider<LifecycleManager> managerProvider) {
    this.interactorProvider = interactorProvider;
    this.orderProcessUiManagerProvider = orderProcessUiManagerProvider;
    this.actionRegistryProvider = actionRegistryProvider;
    this.cartManagerProvider = cartManagerProvider;
    this.productManagerProvider = productManagerProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.lifecycleOwnerProvider = lifecycleOwnerProvider;
    this.cartProductDateValidatorProvider = cartProductDateValidatorProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public CartPresenterImpl get() {
    // Delegates to the static builder so that get and direct callers share one construction path.
    return provideInstance(
        interactorProvider,
        orderProcessUiManagerProvider,
        actionRegistryProvider,
        cartManagerProvider,
        productManagerProvider,
        loginManagerProvider,
        lifecycleOwnerProvider,
        cartProductDateValidatorProvider,
        managerProvider);
  }

  public static CartPresenterImpl provideInstance(Provider<CartContract.CartInteractor> interactorProvider,
      Provider<OrderProcessUiManager> orderProcessUiManagerProvider,
      Provider<ActionRegistry> actionRegistryProvider, Provider<CartManager> cartManagerProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<CartProductDateValidator> cartProductDateValidatorProvider,
      Provider<LifecycleManager> managerProvider) {
    // Providers are resolved in constructor argument order; if one throws, no instance is built.
    CartPresenterImpl instance = new CartPresenterImpl(
        interactorProvider.get(),
        orderProcessUiManagerProvider.get(),
        actionRegistryProvider.get(),
        cartManagerProvider.get(),
        productManagerProvider.get(),
        loginManagerProvider.get(),
        lifecycleOwnerProvider.get(),
        cartProductDateValidatorProvider.get());
    // Member injection after construction; the presenter is returned only once the
    // LifecycleManager has been passed to it.
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  public static CartPresenterImpl_Factory create(Provider<CartContract.CartInteractor> interactorProvider,
      Provider<OrderProcessUiManager> orderProcessUiManagerProvider,
      Provider<ActionRegistry> actionRegistryProvider, Provider<CartManager> cartManagerProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<CartProductDateValidator> cartProductDateValidatorProvider,
      Provider<LifecycleManager> managerProvider) {
    return new CartPresenterImpl_Factory(
        interactorProvider,
        orderProcessUiManagerProvider,
        actionRegistryProvider,
        cartManagerProvider,
        productManagerProvider,
        loginManagerProvider,
        lifecycleOwnerProvider,
        cartProductDateValidatorProvider,
        managerProvider);
  }

  /**
   * Callers of this method get a presenter on which injectRegisterLifecycle has not been called,
   * so that step is left to them.
   */
  public static CartPresenterImpl newCartPresenterImpl(CartContract.CartInteractor interactor,
      OrderProcessUiManager orderProcessUiManager, ActionRegistry actionRegistry,
      CartManager cartManager, ProductManager productManager, LoginManager loginManager,
      LifecycleOwner activity, CartProductDateValidator cartProductDateValidator) {
    return new CartPresenterImpl(
        interactor,
        orderProcessUiManager,
        actionRegistry,
        cartManager,
        productManager,
        loginManager,
        activity,
        cartProductDateValidator);
  }
}
