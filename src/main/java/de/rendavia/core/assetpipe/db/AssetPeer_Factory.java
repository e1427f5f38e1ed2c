/*
 * Dagger Factory for AssetPeer. get() delegates to provideInstance, which takes a database manager
 * and a time source from the two providers and calls the package-private constructor. create()
 * wraps the providers into a factory, and newAssetPeer takes ready instances without using any
 * provider.
 */
package de.rendavia.core.assetpipe.db;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.db.SqliteDatabaseManager;

import javax.inject.Provider;

public final class AssetPeer_Factory implements Factory<AssetPeer> {
  private final Provider<SqliteDatabaseManager> managerProvider;
  private final Provider<TimeSource> timeSourceProvider;

  public AssetPeer_Factory(
      Provider<SqliteDatabaseManager> managerProvider,
      Provider<TimeSource> timeSourceProvider) {
    this.managerProvider = managerProvider;
    this.timeSourceProvider = timeSourceProvider;
  }

  @Override
  public AssetPeer get() {
    // Nothing is cached: each call asks both providers again and returns a new AssetPeer.
    return provideInstance(managerProvider, timeSourceProvider);
  }

  public static AssetPeer provideInstance(
      Provider<SqliteDatabaseManager> managerProvider,
      Provider<TimeSource> timeSourceProvider) {
    return new AssetPeer(managerProvider.get(), timeSourceProvider.get());
  }

  public static AssetPeer_Factory create(
      Provider<SqliteDatabaseManager> managerProvider,
      Provider<TimeSource> timeSourceProvider) {
    return new AssetPeer_Factory(managerProvider, timeSourceProvider);
  }

  public static AssetPeer newAssetPeer(SqliteDatabaseManager dbManager, TimeSource timeSource) {
    return new AssetPeer(dbManager, timeSource);
  }
}
