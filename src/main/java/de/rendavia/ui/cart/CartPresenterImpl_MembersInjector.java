/*
 * Completes injection of an existing CartPresenterImpl by handing it the LifecycleManager through
 * BasePresenter's lifecycle registration, the same step the factory runs after construction. The
 * provider is resolved again on each injectMembers call.
 */
package de.rendavia.ui.cart;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class CartPresenterImpl_MembersInjector
    implements MembersInjector<CartPresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public CartPresenterImpl_MembersInjector(Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<CartPresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new CartPresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(CartPresenterImpl instance) {
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
