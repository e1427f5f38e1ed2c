/*
 * Dagger factory for CartPeer that resolves the database manager and Gson providers on every get
 * call and passes them to the package-private constructor, so each call returns a new peer. The
 * static helpers build the peer the same way, either from providers or from resolved values.
 */
package de.rendavia.core.cart;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.core.db.SqliteDatabaseManager;

import javax.inject.Provider;

public final class CartPeer_Factory implements Factory<CartPeer> {
  private final Provider<SqliteDatabaseManager> managerProvider;

  private final Provider<Gson> gsonProvider;

  public CartPeer_Factory(Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider) {
    this.managerProvider = managerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public CartPeer get() {
    return provideInstance(managerProvider, gsonProvider);
  }

  public static CartPeer provideInstance(Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider) {
    return new CartPeer(managerProvider.get(), gsonProvider.get());
  }

  public static CartPeer_Factory create(Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider) {
    return new CartPeer_Factory(managerProvider, gsonProvider);
  }

  public static CartPeer newCartPeer(SqliteDatabaseManager manager, Gson gson) {
    return new CartPeer(manager, gson);
  }
}
