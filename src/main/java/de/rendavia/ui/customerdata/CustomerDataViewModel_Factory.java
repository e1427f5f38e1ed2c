/*
 * Dagger factory for CustomerDataViewModel. Each get call resolves a CustomerManager and a
 * TimeSource from the providers and constructs a new view model from them. create wraps the
 * providers, while newCustomerDataViewModel takes ready instances instead.
 */
package de.rendavia.ui.customerdata;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.customer.CustomerManager;

import javax.inject.Provider;

public final class CustomerDataViewModel_Factory implements Factory<CustomerDataViewModel> {
  private final Provider<CustomerManager> customerManagerProvider;

  private final Provider<TimeSource> timeSourceProvider;

  public CustomerDataViewModel_Factory(Provider<CustomerManager> customerManagerProvider,
      Provider<TimeSource> timeSourceProvider) {
    this.customerManagerProvider = customerManagerProvider;
    this.timeSourceProvider = timeSourceProvider;
  }

  @Override
  public CustomerDataViewModel get() {
    return provideInstance(customerManagerProvider, timeSourceProvider);
  }

  /**
   * Providers are read here rather than when the factory is built, so each view model gets
   * whatever the providers return at that moment.
   */
  public static CustomerDataViewModel provideInstance(
      Provider<CustomerManager> customerManagerProvider, Provider<TimeSource> timeSourceProvider) {
    return new CustomerDataViewModel(customerManagerProvider.get(), timeSourceProvider.get());
  }

  public static CustomerDataViewModel_Factory create(
      Provider<CustomerManager> customerManagerProvider, Provider<TimeSource> timeSourceProvider) {
    return new CustomerDataViewModel_Factory(customerManagerProvider, timeSourceProvider);
  }

  public static CustomerDataViewModel newCustomerDataViewModel(CustomerManager customerManager,
      TimeSource timeSource) {
    return new CustomerDataViewModel(customerManager, timeSource);
  }
}
