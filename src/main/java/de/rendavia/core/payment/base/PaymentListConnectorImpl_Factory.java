/*
 * Dagger factory that builds PaymentListConnectorImpl from a provider of the data manager and a
 * provider of the per-method item factory map. Each get() call reads both providers and constructs
 * a new connector. create() only wraps the providers. newPaymentListConnectorImpl takes ready
 * values and skips the providers entirely.
 */
package de.rendavia.core.payment.base;

import dagger.internal.Factory;

import de.rendavia.core.payment.data.PaymentDataManager;

import java.util.Map;

import javax.inject.Provider;

public final class PaymentListConnectorImpl_Factory implements Factory<PaymentListConnectorImpl> {
  private final Provider<PaymentDataManager> paymentDataManagerProvider;

  private final Provider<Map<String, PaymentInfoItemFactory>> itemFactoriesProvider;

  public PaymentListConnectorImpl_Factory(
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<Map<String, PaymentInfoItemFactory>> itemFactoriesProvider) {
    this.paymentDataManagerProvider = paymentDataManagerProvider;
    this.itemFactoriesProvider = itemFactoriesProvider;
  }

  @Override
  public PaymentListConnectorImpl get() {
    return provideInstance(paymentDataManagerProvider, itemFactoriesProvider);
  }

  /**
   * Reads each provider once per call, so the connector gets whatever instances the providers hand
   * out at that moment.
   */
  public static PaymentListConnectorImpl provideInstance(
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<Map<String, PaymentInfoItemFactory>> itemFactoriesProvider) {
    return new PaymentListConnectorImpl(paymentDataManagerProvider.get(), itemFactoriesProvider.get());
  }

  public static PaymentListConnectorImpl_Factory create(
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<Map<String, PaymentInfoItemFactory>> itemFactoriesProvider) {
    return new PaymentListConnectorImpl_Factory(paymentDataManagerProvider, itemFactoriesProvider);
  }

  /**
   * Takes the dependencies directly, for callers that already hold them and have no providers.
   */
  public static PaymentListConnectorImpl newPaymentListConnectorImpl(
      PaymentDataManager paymentDataManager, Map<String, PaymentInfoItemFactory> itemFactories) {
    return new PaymentListConnectorImpl(paymentDataManager, itemFactories);
  }
}
