/*
 * Dagger factory for CustomerAddressViewModel. get resolves a CustomerManager and a
 * CountryDatabase from their providers on every call and passes them to the constructor, so each
 * call returns a new view model.
 */
package de.rendavia.ui.customeraddress;

import dagger.internal.Factory;

import de.rendavia.core.customer.CountryDatabase;
import de.rendavia.core.customer.CustomerManager;

import javax.inject.Provider;

public final class CustomerAddressViewModel_Factory implements Factory<CustomerAddressViewModel> {
  private final Provider<CustomerManager> customerManagerProvider;

  private final Provider<CountryDatabase> countryDatabaseProvider;

  /**
   * Keeps the providers unresolved; nothing is fetched from them until get is called.
   */
  public CustomerAddressViewModel_Factory(
      Provider<CustomerManager> customerManagerProvider,
      Provider<CountryDatabase> countryDatabaseProvider) {
    this.customerManagerProvider = customerManagerProvider;
    this.countryDatabaseProvider = countryDatabaseProvider;
  }

  @Override
  public CustomerAddressViewModel get() {
    return provideInstance(customerManagerProvider, countryDatabaseProvider);
  }

  public static CustomerAddressViewModel provideInstance(
      Provider<CustomerManager> customerManagerProvider,
      Provider<CountryDatabase> countryDatabaseProvider) {
    return new CustomerAddressViewModel(customerManagerProvider.get(), countryDatabaseProvider.get());
  }

  public static CustomerAddressViewModel_Factory create(
      Provider<CustomerManager> customerManagerProvider,
      Provider<CountryDatabase> countryDatabaseProvider) {
    return new CustomerAddressViewModel_Factory(customerManagerProvider, countryDatabaseProvider);
  }

  /**
   * Builds a view model from instances already in hand, bypassing the providers.
   */
  public static CustomerAddressViewModel newCustomerAddressViewModel(
      CustomerManager customerManager, CountryDatabase countryDatabase) {
    return new CustomerAddressViewModel(customerManager, countryDatabase);
  }
}
