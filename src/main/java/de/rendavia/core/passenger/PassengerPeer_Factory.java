/*
 * Provides PassengerPeer instances by resolving the database manager and Gson providers on each
 * call; create wraps the two providers, and newPassengerPeer builds a peer from ready values.
 */
package de.rendavia.core.passenger;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.core.db.SqliteDatabaseManager;

import javax.inject.Provider;

public final class PassengerPeer_Factory implements Factory<PassengerPeer> {
  private final Provider<SqliteDatabaseManager> managerProvider;

  private final Provider<Gson> gsonProvider;

  public PassengerPeer_Factory(Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider) {
    this.managerProvider = managerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PassengerPeer get() {
    // No caching happens here; every get builds a new peer from freshly resolved dependencies.
    return provideInstance(managerProvider, gsonProvider);
  }

  public static PassengerPeer provideInstance(Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider) {
    // Provider order matches the constructor: database manager first, then Gson.
    return new PassengerPeer(managerProvider.get(), gsonProvider.get());
  }

  public static PassengerPeer_Factory create(Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider) {
    return new PassengerPeer_Factory(managerProvider, gsonProvider);
  }

  public static PassengerPeer newPassengerPeer(SqliteDatabaseManager manager, Gson gson) {
    return new PassengerPeer(manager, gson);
  }
}
