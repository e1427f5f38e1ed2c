/*
 * Dagger factory that builds an OrderPeer from a database manager provider and a Gson provider.
 */
package de.rendavia.core.order;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.core.db.SqliteDatabaseManager;

import javax.inject.Provider;

public final class OrderPeer_Factory implements Factory<OrderPeer> {
  private final Provider<SqliteDatabaseManager> databaseManagerProvider;

  private final Provider<Gson> gsonProvider;

  public OrderPeer_Factory(
      Provider<SqliteDatabaseManager> databaseManagerProvider, Provider<Gson> gsonProvider) {
    this.databaseManagerProvider = databaseManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Reads both providers on every call, so each get returns a new OrderPeer built from what the
   * providers hand out at that moment.
   */
  @Override
  public OrderPeer get() {
    return provideInstance(databaseManagerProvider, gsonProvider);
  }

  public static OrderPeer provideInstance(
      Provider<SqliteDatabaseManager> databaseManagerProvider, Provider<Gson> gsonProvider) {
    return new OrderPeer(databaseManagerProvider.get(), gsonProvider.get());
  }

  public static OrderPeer_Factory create(
      Provider<SqliteDatabaseManager> databaseManagerProvider, Provider<Gson> gsonProvider) {
    return new OrderPeer_Factory(databaseManagerProvider, gsonProvider);
  }

  /**
   * Builds an OrderPeer directly from ready instances, bypassing the providers.
   */
  public static OrderPeer newOrderPeer(SqliteDatabaseManager databaseManager, Gson gson) {
    return new OrderPeer(databaseManager, gson);
  }
}
