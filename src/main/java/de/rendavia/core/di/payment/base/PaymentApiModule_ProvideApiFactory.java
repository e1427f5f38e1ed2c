/*
 * Produces a PaymentApi on each get call by pulling a Retrofit from the held provider and passing
 * it to PaymentApiModule.provideApi, failing if that returns null.
 */
package de.rendavia.core.di.payment.base;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.payment.base.PaymentApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PaymentApiModule_ProvideApiFactory implements Factory<PaymentApi> {
  private final Provider<Retrofit> retrofitProvider;

  public PaymentApiModule_ProvideApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PaymentApi get() {
    // Nothing is cached here: every call asks the provider again and runs provideApi again.
    return provideInstance(retrofitProvider);
  }

  public static PaymentApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideApi(retrofitProvider.get());
  }

  public static PaymentApiModule_ProvideApiFactory create(Provider<Retrofit> retrofitProvider) {
    return new PaymentApiModule_ProvideApiFactory(retrofitProvider);
  }

  public static PaymentApi proxyProvideApi(Retrofit retrofit) {
    // checkNotNull throws with the given message when provideApi returns null, so callers never
    // receive a null PaymentApi.
    return Preconditions.checkNotNull(
        PaymentApiModule.provideApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
