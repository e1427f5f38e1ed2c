/*
 * Builds PassengerPropertyMapper instances for Dagger from two providers, one for Gson and one for
 * the customer data source.
 */
package de.rendavia.core.cart.propertymapper;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.core.customer.CustomerDataProvider;

import javax.inject.Provider;

public final class PassengerPropertyMapper_Factory implements Factory<PassengerPropertyMapper> {
  /**
   * Supplies the Gson instance used to read Passenger objects from form values.
   */
  private final Provider<Gson> gsonProvider;

  /**
   * Supplies the source of the logged-in customer's data.
   */
  private final Provider<CustomerDataProvider> customerDataProvider;

  public PassengerPropertyMapper_Factory(Provider<Gson> gsonProvider,
      Provider<CustomerDataProvider> customerDataProvider) {
    this.gsonProvider = gsonProvider;
    this.customerDataProvider = customerDataProvider;
  }

  @Override
  public PassengerPropertyMapper get() {
    // Each get() queries both providers again and returns a new mapper.
    return provideInstance(gsonProvider, customerDataProvider);
  }

  public static PassengerPropertyMapper provideInstance(Provider<Gson> gsonProvider,
      Provider<CustomerDataProvider> customerDataProvider) {
    // Argument order must match the mapper's constructor: Gson first, then the customer data
    // provider.
    return new PassengerPropertyMapper(gsonProvider.get(), customerDataProvider.get());
  }

  public static PassengerPropertyMapper_Factory create(Provider<Gson> gsonProvider,
      Provider<CustomerDataProvider> customerDataProvider) {
    return new PassengerPropertyMapper_Factory(gsonProvider, customerDataProvider);
  }

  public static PassengerPropertyMapper newPassengerPropertyMapper(Gson gson,
      CustomerDataProvider customerDataProvider) {
    // Bypasses providers when the caller already holds both dependencies.
    return new PassengerPropertyMapper(gson, customerDataProvider);
  }
}
