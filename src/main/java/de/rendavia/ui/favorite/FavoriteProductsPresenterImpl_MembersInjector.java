/*
 * Applies the one member injection FavoriteProductsPresenterImpl needs after construction: the
 * base presenter's lifecycle registration, taken from the LifecycleManager provider. It
 * complements the factory's plain constructor path, which leaves this step undone.
 */
package de.rendavia.ui.favorite;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class FavoriteProductsPresenterImpl_MembersInjector implements MembersInjector<FavoriteProductsPresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public FavoriteProductsPresenterImpl_MembersInjector(
      Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<FavoriteProductsPresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new FavoriteProductsPresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(FavoriteProductsPresenterImpl instance) {
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
