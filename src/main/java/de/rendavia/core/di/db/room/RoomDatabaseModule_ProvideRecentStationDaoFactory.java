/*
 * Supplies RecentStationDao: get() first resolves an AppDatabase through appDatabaseProvider, then
 * passes it to the held RoomDatabaseModule, which returns db.recentStationDao(). No DAO is stored
 * here, so each get() asks the provider again and shares a database only if that provider does.
 * The static create and proxy methods build the factory or run the module step directly, and a
 * null DAO raises NullPointerException.
 */
package de.rendavia.core.di.db.room;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.db.room.AppDatabase;
import de.rendavia.core.station.RecentStationDao;

import javax.inject.Provider;

public final class RoomDatabaseModule_ProvideRecentStationDaoFactory implements Factory<RecentStationDao> {
  private final RoomDatabaseModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public RoomDatabaseModule_ProvideRecentStationDaoFactory(RoomDatabaseModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public RecentStationDao get() {
    return provideInstance(module, appDatabaseProvider);
  }

  public static RecentStationDao provideInstance(RoomDatabaseModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    // The provider is queried first; the module method needs the database as its argument.
    return proxyProvideRecentStationDao(module, appDatabaseProvider.get());
  }

  public static RoomDatabaseModule_ProvideRecentStationDaoFactory create(RoomDatabaseModule module,
      Provider<AppDatabase> appDatabaseProvider) {
    return new RoomDatabaseModule_ProvideRecentStationDaoFactory(module, appDatabaseProvider);
  }

  public static RecentStationDao proxyProvideRecentStationDao(RoomDatabaseModule instance,
      AppDatabase db) {
    return Preconditions.checkNotNull(instance.provideRecentStationDao(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
