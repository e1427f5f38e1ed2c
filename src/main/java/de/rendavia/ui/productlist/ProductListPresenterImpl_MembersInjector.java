/*
 * Injects the LifecycleManager member into an already constructed ProductListPresenterImpl by
 * delegating to the base presenter's injector.
 */
package de.rendavia.ui.productlist;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class ProductListPresenterImpl_MembersInjector implements MembersInjector<ProductListPresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public ProductListPresenterImpl_MembersInjector(Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<ProductListPresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new ProductListPresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(ProductListPresenterImpl instance) {
    // The provider is resolved on every call, so each injected presenter receives whatever
    // instance the provider returns at that moment.
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
