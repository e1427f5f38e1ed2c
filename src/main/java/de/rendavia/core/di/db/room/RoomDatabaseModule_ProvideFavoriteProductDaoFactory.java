/*
 * Supplies FavoriteProductDao: get() first obtains an AppDatabase from its provider, then asks the
 * held RoomDatabaseModule, which returns db.favoriteProductDao(). The factory keeps no DAO of its
 * own, so whether two calls share one database depends only on what appDatabaseProvider returns.
 * The static create and proxy methods let callers build the factory or run the module step
 * directly, and a null DAO becomes a NullPointerException.
 */
package de.rendavia.core.di.db.room;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.db.room.AppDatabase;
import de.rendavia.core.favorite.FavoriteProductDao;

import javax.inject.Provider;

public final class RoomDatabaseModule_ProvideFavoriteProductDaoFactory implements Factory<FavoriteProductDao> {
  private final RoomDatabaseModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public RoomDatabaseModule_ProvideFavoriteProductDaoFactory(RoomDatabaseModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public FavoriteProductDao get() {
    return provideInstance(module, appDatabaseProvider);
  }

  public static FavoriteProductDao provideInstance(RoomDatabaseModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    // The database is resolved on every call, before the module method runs.
    return proxyProvideFavoriteProductDao(module, appDatabaseProvider.get());
  }

  public static RoomDatabaseModule_ProvideFavoriteProductDaoFactory create(RoomDatabaseModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new RoomDatabaseModule_ProvideFavoriteProductDaoFactory(module, appDatabaseProvider);
  }

  public static FavoriteProductDao proxyProvideFavoriteProductDao(RoomDatabaseModule instance,
      AppDatabase db) {
    return Preconditions.checkNotNull(instance.provideFavoriteProductDao(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
