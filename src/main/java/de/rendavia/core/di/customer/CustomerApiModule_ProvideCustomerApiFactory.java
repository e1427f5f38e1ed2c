/*
 * Dagger Factory for CustomerApi. get() fetches the Retrofit instance and has
 * CustomerApiModule.provideCustomerApi create the interface proxy from it.
 * Preconditions.checkNotNull turns a null result into an exception instead of injecting it.
 */
package de.rendavia.core.di.customer;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.customer.CustomerApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CustomerApiModule_ProvideCustomerApiFactory implements Factory<CustomerApi> {
  private final Provider<Retrofit> retrofitProvider;

  public CustomerApiModule_ProvideCustomerApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CustomerApi get() {
    return provideInstance(retrofitProvider);
  }

  public static CustomerApi provideInstance(Provider<Retrofit> retrofitProvider) {
    // This class holds no cached value, so each call asks Retrofit to create a new proxy.
    return proxyProvideCustomerApi(retrofitProvider.get());
  }

  public static CustomerApiModule_ProvideCustomerApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new CustomerApiModule_ProvideCustomerApiFactory(retrofitProvider);
  }

  public static CustomerApi proxyProvideCustomerApi(Retrofit retrofit) {
    return Preconditions.checkNotNull(
        CustomerApiModule.provideCustomerApi(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
