/*
 * Dagger factory for PaymentProcessUpdateFactory that pulls the PaymentApi from its provider on
 * every get() and constructs a new instance each time.
 */
package de.rendavia.core.payment.base;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PaymentProcessUpdateFactory_Factory implements Factory<PaymentProcessUpdateFactory> {
  private final Provider<PaymentApi> paymentApiProvider;

  public PaymentProcessUpdateFactory_Factory(Provider<PaymentApi> paymentApiProvider) {
    this.paymentApiProvider = paymentApiProvider;
  }

  @Override
  public PaymentProcessUpdateFactory get() {
    return provideInstance(paymentApiProvider);
  }

  /**
   * Calls the provider once per instance built; any reuse of the api object is left to the
   * provider.
   */
  public static PaymentProcessUpdateFactory provideInstance(
      Provider<PaymentApi> paymentApiProvider) {
    return new PaymentProcessUpdateFactory(paymentApiProvider.get());
  }

  public static PaymentProcessUpdateFactory_Factory create(
      Provider<PaymentApi> paymentApiProvider) {
    return new PaymentProcessUpdateFactory_Factory(paymentApiProvider);
  }

  /**
   * Builds the factory straight from a given PaymentApi, without going through a provider.
   */
  public static PaymentProcessUpdateFactory newPaymentProcessUpdateFactory(
      PaymentApi paymentApi) {
    return new PaymentProcessUpdateFactory(paymentApi);
  }
}
