/*
 * Builds PaymentListInteractorImpl instances from three providers. Unlike the adapter factory,
 * provideInstance resolves the connector, the broadcast manager and the data manager with get() on
 * every call, so each new interactor receives whatever those providers return at that moment.
 * create wraps the providers in a reusable factory, while newPaymentListInteractorImpl skips the
 * providers and takes dependencies that are already resolved.
 */
package de.rendavia.ui.paymentlist;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.core.payment.base.PaymentListConnector;
import de.rendavia.core.payment.data.PaymentDataManager;

import javax.inject.Provider;

public final class PaymentListInteractorImpl_Factory implements Factory<PaymentListInteractorImpl> {
  private final Provider<PaymentListConnector> connectorProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  private final Provider<PaymentDataManager> paymentDataManagerProvider;

  public PaymentListInteractorImpl_Factory(Provider<PaymentListConnector> connectorProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider) {
    this.connectorProvider = connectorProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.paymentDataManagerProvider = paymentDataManagerProvider;
  }

  @Override
  public PaymentListInteractorImpl get() {
    return provideInstance(connectorProvider, localBroadcastManagerProvider, paymentDataManagerProvider);
  }

  public static PaymentListInteractorImpl provideInstance(
      Provider<PaymentListConnector> connectorProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider) {
    return new PaymentListInteractorImpl(connectorProvider.get(), localBroadcastManagerProvider.get(), paymentDataManagerProvider.get());
  }

  public static PaymentListInteractorImpl_Factory create(
      Provider<PaymentListConnector> connectorProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider) {
    return new PaymentListInteractorImpl_Factory(connectorProvider, localBroadcastManagerProvider, paymentDataManagerProvider);
  }

  /**
   * Takes resolved objects rather than providers and does not use any stored provider.
   */
  public static PaymentListInteractorImpl newPaymentListInteractorImpl(
      PaymentListConnector connector, LocalBroadcastManager localBroadcastManager,
      PaymentDataManager paymentDataManager) {
    return new PaymentListInteractorImpl(connector, localBroadcastManager, paymentDataManager);
  }
}
