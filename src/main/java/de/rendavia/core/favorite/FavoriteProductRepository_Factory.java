/*
 * Dagger factory that builds a FavoriteProductRepository by pulling a FavoriteProductDao and a
 * Gson from its providers on each get call, with no caching of its own. create wraps two providers
 * in a factory, and newFavoriteProductRepository calls the package-private @Inject constructor
 * directly with ready instances.
 */
package de.rendavia.core.favorite;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class FavoriteProductRepository_Factory implements Factory<FavoriteProductRepository> {
  private final Provider<FavoriteProductDao> favoriteProductDaoProvider;

  private final Provider<Gson> gsonProvider;

  public FavoriteProductRepository_Factory(Provider<FavoriteProductDao> favoriteProductDaoProvider,
      Provider<Gson> gsonProvider) {
    this.favoriteProductDaoProvider = favoriteProductDaoProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public FavoriteProductRepository get() {
    return provideInstance(favoriteProductDaoProvider, gsonProvider);
  }

  /**
   * Calls get on both providers in argument order, the DAO first and then Gson.
   */
  public static FavoriteProductRepository provideInstance(
      Provider<FavoriteProductDao> favoriteProductDaoProvider, Provider<Gson> gsonProvider) {
    return new FavoriteProductRepository(favoriteProductDaoProvider.get(), gsonProvider.get());
  }

  public static FavoriteProductRepository_Factory create(
      Provider<FavoriteProductDao> favoriteProductDaoProvider, Provider<Gson> gsonProvider) {
    return new FavoriteProductRepository_Factory(favoriteProductDaoProvider, gsonProvider);
  }

  public static FavoriteProductRepository newFavoriteProductRepository(
      FavoriteProductDao favoriteProductDao, Gson gson) {
    return new FavoriteProductRepository(favoriteProductDao, gson);
  }
}
