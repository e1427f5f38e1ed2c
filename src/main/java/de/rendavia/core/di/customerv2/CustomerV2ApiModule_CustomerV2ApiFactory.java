/*
 * Dagger Factory for CustomerV2Api. get() resolves Retrofit and passes it to
 * CustomerV2ApiModule.customerV2Api, which builds the interface proxy. A null result is rejected
 * by Preconditions.checkNotNull with the message shown.
 */
package de.rendavia.core.di.customerv2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.customerv2.CustomerV2Api;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CustomerV2ApiModule_CustomerV2ApiFactory implements Factory<CustomerV2Api> {
  private final Provider<Retrofit> retrofitProvider;

  public CustomerV2ApiModule_CustomerV2ApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CustomerV2Api get() {
    return provideInstance(retrofitProvider);
  }

  public static CustomerV2Api provideInstance(Provider<Retrofit> retrofitProvider) {
    // Nothing is cached, so every get() fetches Retrofit and builds another proxy.
    return proxyCustomerV2Api(retrofitProvider.get());
  }

  public static CustomerV2ApiModule_CustomerV2ApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new CustomerV2ApiModule_CustomerV2ApiFactory(retrofitProvider);
  }

  public static CustomerV2Api proxyCustomerV2Api(Retrofit retrofit) {
    return Preconditions.checkNotNull(
        CustomerV2ApiModule.customerV2Api(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
