/*
 * Builds ProductListPresenterImpl for the Dagger graph in two steps: constructor injection of the
 * interactor and action registry, then member injection of a LifecycleManager through the base
 * presenter's injector. get() resolves all three providers on each call, so each call yields a new
 * presenter. The constructor attaches the presenter as the interactor's listener before the
 * lifecycle member is injected. newProductListPresenterImpl skips the member step, which leaves
 * that injection to the caller.
 */
package de.rendavia.ui.productlist;

import dagger.internal.Factory;

import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class ProductListPresenterImpl_Factory implements Factory<ProductListPresenterImpl> {
  private final Provider<ProductListContract.ProductListInteractor> interactorProvider;

  private final Provider<ActionRegistry> actionRegistryProvider;

  private final Provider<LifecycleManager> managerProvider;

  public ProductListPresenterImpl_Factory(
      Provider<ProductListContract.ProductListInteractor> interactorProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<LifecycleManager> managerProvider) {
    this.interactorProvider = interactorProvider;
    this.actionRegistryProvider = actionRegistryProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public ProductListPresenterImpl get() {
    return provideInstance(interactorProvider, actionRegistryProvider, managerProvider);
  }

  public static ProductListPresenterImpl provideInstance(
      Provider<ProductListContract.ProductListInteractor> interactorProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<LifecycleManager> managerProvider) {
    ProductListPresenterImpl instance =
        new ProductListPresenterImpl(interactorProvider.get(), actionRegistryProvider.get());
    // Member injection must follow construction because it works on the finished instance.
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  public static ProductListPresenterImpl_Factory create(
      Provider<ProductListContract.ProductListInteractor> interactorProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<LifecycleManager> managerProvider) {
    return new ProductListPresenterImpl_Factory(interactorProvider, actionRegistryProvider, managerProvider);
  }

  public static ProductListPresenterImpl newProductListPresenterImpl(
      ProductListContract.ProductListInteractor interactor, ActionRegistry actionRegistry) {
    return new ProductListPresenterImpl(interactor, actionRegistry);
  }
}
