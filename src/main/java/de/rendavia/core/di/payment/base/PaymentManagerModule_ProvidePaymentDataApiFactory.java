/*
 * Yields a PaymentDataApi by taking a Retrofit from the held provider and handing it to
 * PaymentManagerModule.providePaymentDataApi, rejecting a null result.
 */
package de.rendavia.core.di.payment.base;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.payment.data.PaymentDataApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PaymentManagerModule_ProvidePaymentDataApiFactory implements Factory<PaymentDataApi> {
  private final Provider<Retrofit> retrofitProvider;

  public PaymentManagerModule_ProvidePaymentDataApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PaymentDataApi get() {
    // get and provideInstance share one creation route, and no instance is remembered here, so any
    // reuse implied by Reusable is not carried out by this class itself.
    return provideInstance(retrofitProvider);
  }

  public static PaymentDataApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvidePaymentDataApi(retrofitProvider.get());
  }

  public static PaymentManagerModule_ProvidePaymentDataApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new PaymentManagerModule_ProvidePaymentDataApiFactory(retrofitProvider);
  }

  public static PaymentDataApi proxyProvidePaymentDataApi(Retrofit retrofit) {
    // Throws with this message if the module method returns null.
    return Preconditions.checkNotNull(
        PaymentManagerModule.providePaymentDataApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
