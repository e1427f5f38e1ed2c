/*
 * Produces OrderProcessApi instances: get() delegates to provideInstance, which reads the Retrofit
 * provider and hands the result to OrderProcessApiModule.provideApi. The static create and
 * proxyProvideApi methods let callers build the factory, or run the module method, without an
 * existing factory instance.
 */
package de.rendavia.core.di.orderprocess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.orderprocess.base.OrderProcessApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OrderProcessApiModule_ProvideApiFactory implements Factory<OrderProcessApi> {
  private final Provider<Retrofit> retrofitProvider;

  public OrderProcessApiModule_ProvideApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OrderProcessApi get() {
    return provideInstance(retrofitProvider);
  }

  public static OrderProcessApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideApi(retrofitProvider.get());
  }

  public static OrderProcessApiModule_ProvideApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new OrderProcessApiModule_ProvideApiFactory(retrofitProvider);
  }

  public static OrderProcessApi proxyProvideApi(Retrofit retrofit) {
    // Throws a NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(
        OrderProcessApiModule.provideApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
