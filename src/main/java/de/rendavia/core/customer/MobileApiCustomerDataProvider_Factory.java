/*
 * Supplies MobileApiCustomerDataProvider instances for dependency injection: get() takes a
 * CustomerManager from the held provider on each call and passes it to the constructor. The static
 * helpers build either the factory or the provider object directly, without going through an
 * instance.
 */
package de.rendavia.core.customer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MobileApiCustomerDataProvider_Factory implements Factory<MobileApiCustomerDataProvider> {
  private final Provider<CustomerManager> customerManagerProvider;

  public MobileApiCustomerDataProvider_Factory(Provider<CustomerManager> customerManagerProvider) {
    this.customerManagerProvider = customerManagerProvider;
  }

  @Override
  public MobileApiCustomerDataProvider get() {
    // The provider is asked again on every call, so whether the same CustomerManager comes back
    // depends on that provider's scope.
    return provideInstance(customerManagerProvider);
  }

  public static MobileApiCustomerDataProvider provideInstance(
      Provider<CustomerManager> customerManagerProvider) {
    return new MobileApiCustomerDataProvider(customerManagerProvider.get());
  }

  public static MobileApiCustomerDataProvider_Factory create(
      Provider<CustomerManager> customerManagerProvider) {
    return new MobileApiCustomerDataProvider_Factory(customerManagerProvider);
  }

  public static MobileApiCustomerDataProvider newMobileApiCustomerDataProvider(
      CustomerManager customerManager) {
    return new MobileApiCustomerDataProvider(customerManager);
  }
}
