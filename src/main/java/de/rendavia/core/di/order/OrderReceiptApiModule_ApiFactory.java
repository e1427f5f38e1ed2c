/*
 * Produces OrderReceiptApi instances by reading a Retrofit from the provider on each get() and
 * passing it to OrderReceiptApiModule.api. The provider is its only field, so it caches nothing
 * between calls.
 */
package de.rendavia.core.di.order;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.order.receipt.OrderReceiptApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class OrderReceiptApiModule_ApiFactory implements Factory<OrderReceiptApi> {
  private final Provider<Retrofit> retrofitProvider;

  public OrderReceiptApiModule_ApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public OrderReceiptApi get() {
    return provideInstance(retrofitProvider);
  }

  public static OrderReceiptApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyApi(retrofitProvider.get());
  }

  public static OrderReceiptApiModule_ApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new OrderReceiptApiModule_ApiFactory(retrofitProvider);
  }

  public static OrderReceiptApi proxyApi(Retrofit retrofit) {
    // A null result is reported as a NullPointerException with the given message rather than
    // returned.
    return Preconditions.checkNotNull(
        OrderReceiptApiModule.api(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
