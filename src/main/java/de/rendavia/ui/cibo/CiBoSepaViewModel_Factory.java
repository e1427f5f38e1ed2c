/*
 * Builds CiBoSepaViewModel instances. get() fetches a SepaManager and a CustomerDataProvider from
 * their Providers on each call and constructs a new view model from them. The static methods build
 * the factory or a view model without a factory instance, with newCiBoSepaViewModel taking the
 * dependencies directly.
 */
package de.rendavia.ui.cibo;

import dagger.internal.Factory;

import de.rendavia.core.cibo.SepaManager;
import de.rendavia.core.customer.CustomerDataProvider;

import javax.inject.Provider;

public final class CiBoSepaViewModel_Factory implements Factory<CiBoSepaViewModel> {
  private final Provider<SepaManager> sepaManagerProvider;

  private final Provider<CustomerDataProvider> customerDataProvider;

  public CiBoSepaViewModel_Factory(
      Provider<SepaManager> sepaManagerProvider,
      Provider<CustomerDataProvider> customerDataProvider) {
    this.sepaManagerProvider = sepaManagerProvider;
    this.customerDataProvider = customerDataProvider;
  }

  @Override
  public CiBoSepaViewModel get() {
    // Each call yields a new view model; nothing is cached here.
    return provideInstance(sepaManagerProvider, customerDataProvider);
  }

  public static CiBoSepaViewModel provideInstance(
      Provider<SepaManager> sepaManagerProvider,
      Provider<CustomerDataProvider> customerDataProvider) {
    return new CiBoSepaViewModel(sepaManagerProvider.get(), customerDataProvider.get());
  }

  public static CiBoSepaViewModel_Factory create(
      Provider<SepaManager> sepaManagerProvider,
      Provider<CustomerDataProvider> customerDataProvider) {
    return new CiBoSepaViewModel_Factory(sepaManagerProvider, customerDataProvider);
  }

  public static CiBoSepaViewModel newCiBoSepaViewModel(SepaManager sepaManager,
      CustomerDataProvider customerDataProvider) {
    return new CiBoSepaViewModel(sepaManager, customerDataProvider);
  }
}
