/*
 * Injects the LifecycleManager into a ProductConfigPresenterImpl that already exists, by
 * delegating to BaseFormPresenter_MembersInjector. The provider is queried anew on every
 * injectMembers call.
 */
package de.rendavia.ui.productconfig;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BaseFormPresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class ProductConfigPresenterImpl_MembersInjector implements MembersInjector<ProductConfigPresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public ProductConfigPresenterImpl_MembersInjector(Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<ProductConfigPresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new ProductConfigPresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(ProductConfigPresenterImpl instance) {
    // This is the same step provideInstance performs after construction, offered separately for
    // instances built another way.
    BaseFormPresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
