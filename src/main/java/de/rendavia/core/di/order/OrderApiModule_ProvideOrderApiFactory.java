/*
 * Produces OrderApi instances: get() asks the Retrofit provider for an instance and passes it to
 * OrderApiModule.provideOrderApi. The factory keeps no instance of its own, so any reuse depends
 * on how the component wraps it.
 */
package de.rendavia.core.di.order;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.order.OrderApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OrderApiModule_ProvideOrderApiFactory implements Factory<OrderApi> {
  private final Provider<Retrofit> retrofitProvider;

  public OrderApiModule_ProvideOrderApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OrderApi get() {
    return provideInstance(retrofitProvider);
  }

  public static OrderApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideOrderApi(retrofitProvider.get());
  }

  public static OrderApiModule_ProvideOrderApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new OrderApiModule_ProvideOrderApiFactory(retrofitProvider);
  }

  public static OrderApi proxyProvideOrderApi(Retrofit retrofit) {
    // A null return is rejected with a NullPointerException and the given message.
    return Preconditions.checkNotNull(
        OrderApiModule.provideOrderApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
