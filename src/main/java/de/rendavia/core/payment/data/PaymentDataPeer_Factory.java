/*
 * Supplies PaymentDataPeer instances through Dagger's Factory interface. Each get() call builds a
 * new peer from the database manager and Gson providers.
 */
package de.rendavia.core.payment.data;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.core.db.SqliteDatabaseManager;

import javax.inject.Provider;

public final class PaymentDataPeer_Factory implements Factory<PaymentDataPeer> {
  private final Provider<SqliteDatabaseManager> managerProvider;

  private final Provider<Gson> gsonProvider;

  public PaymentDataPeer_Factory(Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider) {
    // Providers are kept unresolved until get() runs.
    this.managerProvider = managerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public PaymentDataPeer get() {
    return provideInstance(managerProvider, gsonProvider);
  }

  public static PaymentDataPeer provideInstance(Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider) {
    return new PaymentDataPeer(managerProvider.get(), gsonProvider.get());
  }

  public static PaymentDataPeer_Factory create(Provider<SqliteDatabaseManager> managerProvider,
      Provider<Gson> gsonProvider) {
    return new PaymentDataPeer_Factory(managerProvider, gsonProvider);
  }

  /**
   * Builds a peer directly from dependencies the caller already holds, skipping the providers.
   */
  public static PaymentDataPeer newPaymentDataPeer(SqliteDatabaseManager manager, Gson gson) {
    return new PaymentDataPeer(manager, gson);
  }
}
