/*
 * Builds FavoriteProductsPresenterImpl instances for the injection graph. get and provideInstance
 * construct the presenter from three providers and then set its inherited lifecycle registration
 * from a fourth, so each instance they return has had both steps. newFavoriteProductsPresenterImpl
 * only runs the constructor and leaves the member step to the caller. The constructor and create
 * just hold the four providers.
 */
package de.rendavia.ui.favorite;

import androidx.lifecycle.LifecycleOwner;

import dagger.internal.Factory;

import de.rendavia.core.favorite.FavoriteProductRepository;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class FavoriteProductsPresenterImpl_Factory implements Factory<FavoriteProductsPresenterImpl> {
  private final Provider<FavoriteProductRepository> favoriteProductRepositoryProvider;

  private final Provider<ActionRegistry> actionRegistryProvider;

  private final Provider<LifecycleOwner> lifecycleOwnerProvider;

  /**
   * Feeds the base presenter's lifecycle registration, which is a member injection and not a
   * constructor argument of the presenter.
   */
  private final Provider<LifecycleManager> managerProvider;

  public FavoriteProductsPresenterImpl_Factory(
      Provider<FavoriteProductRepository> favoriteProductRepositoryProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider, Provider<LifecycleManager> managerProvider) {
    this.favoriteProductRepositoryProvider = favoriteProductRepositoryProvider;
    this.actionRegistryProvider = actionRegistryProvider;
    this.lifecycleOwnerProvider = lifecycleOwnerProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public FavoriteProductsPresenterImpl get() {
    return provideInstance(favoriteProductRepositoryProvider, actionRegistryProvider, lifecycleOwnerProvider, managerProvider);
  }

  public static FavoriteProductsPresenterImpl provideInstance(
      Provider<FavoriteProductRepository> favoriteProductRepositoryProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider,
      Provider<LifecycleManager> managerProvider) {
    // The constructor runs first, and it already subscribes to the repository's favorites, so the
    // lifecycle manager is not yet set at that point. It is injected on the next line, before the
    // instance is returned.
    FavoriteProductsPresenterImpl instance = new FavoriteProductsPresenterImpl(favoriteProductRepositoryProvider.get(), actionRegistryProvider.get(), lifecycleOwnerProvider.get());
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  public static FavoriteProductsPresenterImpl_Factory create(
      Provider<FavoriteProductRepository> favoriteProductRepositoryProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<LifecycleOwner> lifecycleOwnerProvider, Provider<LifecycleManager> managerProvider) {
    return new FavoriteProductsPresenterImpl_Factory(favoriteProductRepositoryProvider, actionRegistryProvider, lifecycleOwnerProvider, managerProvider);
  }

  /**
   * Skips the lifecycle manager, so the returned presenter has had no member injection and the
   * caller must apply it, for example through FavoriteProductsPresenterImpl_MembersInjector.
   */
  public static FavoriteProductsPresenterImpl newFavoriteProductsPresenterImpl(
      FavoriteProductRepository favoriteProductRepository, ActionRegistry actionRegistry,
      LifecycleOwner lifecycleOwner) {
    return new FavoriteProductsPresenterImpl(favoriteProductRepository, actionRegistry, lifecycleOwner);
  }
}
