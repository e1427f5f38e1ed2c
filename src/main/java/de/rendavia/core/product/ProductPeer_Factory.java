/*
 * Builds ProductPeer instances for a Dagger graph from three providers: a SqliteDatabaseManager, a
 * Gson and a TimeSource. get() delegates to the static provideInstance, so every get() constructs
 * a new ProductPeer. create wraps given providers in a new factory, and newProductPeer takes
 * dependencies that are already resolved.
 */
package de.rendavia.core.product;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.db.SqliteDatabaseManager;

import javax.inject.Provider;

public final class ProductPeer_Factory implements Factory<ProductPeer> {
  private final Provider<SqliteDatabaseManager> managerProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<TimeSource> timeSourceProvider;

  public ProductPeer_Factory(
      Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider,
      Provider<TimeSource> timeSourceProvider) {
    this.managerProvider = managerProvider;
    this.gsonProvider = gsonProvider;
    this.timeSourceProvider = timeSourceProvider;
  }

  @Override
  public ProductPeer get() {
    return provideInstance(managerProvider, gsonProvider, timeSourceProvider);
  }

  public static ProductPeer provideInstance(
      Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider,
      Provider<TimeSource> timeSourceProvider) {
    // Values are pulled from the providers at this moment, not in the constructor. Whether two
    // ProductPeers share a dependency is therefore decided by how each provider is scoped.
    return new ProductPeer(managerProvider.get(), gsonProvider.get(), timeSourceProvider.get());
  }

  public static ProductPeer_Factory create(
      Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider,
      Provider<TimeSource> timeSourceProvider) {
    return new ProductPeer_Factory(managerProvider, gsonProvider, timeSourceProvider);
  }

  public static ProductPeer newProductPeer(SqliteDatabaseManager manager, Gson gson,
      TimeSource timeSource) {
    return new ProductPeer(manager, gson, timeSource);
  }
}
