/*
 * Builds BestPricePeer instances for Dagger from a database-manager provider and a Gson provider.
 * get goes through provideInstance, which resolves both providers each time and so returns a new
 * peer per call. create only stores the providers, and newBestPricePeer builds directly from ready
 * values.
 */
package de.rendavia.core.cibo.bestprice;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.core.db.SqliteDatabaseManager;

import javax.inject.Provider;

public final class BestPricePeer_Factory implements Factory<BestPricePeer> {
  private final Provider<SqliteDatabaseManager> managerProvider;

  private final Provider<Gson> gsonProvider;

  public BestPricePeer_Factory(Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider) {
    this.managerProvider = managerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public BestPricePeer get() {
    return provideInstance(managerProvider, gsonProvider);
  }

  public static BestPricePeer provideInstance(Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider) {
    // The manager is resolved before Gson, matching the constructor order.
    return new BestPricePeer(managerProvider.get(), gsonProvider.get());
  }

  public static BestPricePeer_Factory create(Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider) {
    return new BestPricePeer_Factory(managerProvider, gsonProvider);
  }

  public static BestPricePeer newBestPricePeer(SqliteDatabaseManager manager, Gson gson) {
    return new BestPricePeer(manager, gson);
  }
}
