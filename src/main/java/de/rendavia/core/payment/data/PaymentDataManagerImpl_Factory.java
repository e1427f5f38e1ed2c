/*
 * Creates PaymentDataManagerImpl instances for dependency injection through Dagger's Factory
 * interface. A factory holds one provider per constructor argument, and get() resolves all five
 * and constructs a new manager. The static helpers either build a factory from providers or build
 * a manager directly from instances that are already at hand.
 */
package de.rendavia.core.payment.data;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.api.ProcessManager;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class PaymentDataManagerImpl_Factory implements Factory<PaymentDataManagerImpl> {
  /**
   * Providers are stored unresolved; nothing is requested from them until get() runs.
   */
  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<PaymentDataPeer> paymentDataPeerProvider;

  private final Provider<PaymentDataApi> paymentDataApiProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  private final Provider<ProcessManager<PaymentProcess>> paymentProcessManagerProvider;

  public PaymentDataManagerImpl_Factory(Provider<LoginManager> loginManagerProvider,
      Provider<PaymentDataPeer> paymentDataPeerProvider,
      Provider<PaymentDataApi> paymentDataApiProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<ProcessManager<PaymentProcess>> paymentProcessManagerProvider) {
    this.loginManagerProvider = loginManagerProvider;
    this.paymentDataPeerProvider = paymentDataPeerProvider;
    this.paymentDataApiProvider = paymentDataApiProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.paymentProcessManagerProvider = paymentProcessManagerProvider;
  }

  @Override
  public PaymentDataManagerImpl get() {
    // Nothing is cached here: two calls build two managers, and each registers its own login
    // receiver and starts its own cache load.
    return provideInstance(loginManagerProvider, paymentDataPeerProvider, paymentDataApiProvider, localBroadcastManagerProvider, paymentProcessManagerProvider);
  }

  public static PaymentDataManagerImpl provideInstance(
      Provider<LoginManager> loginManagerProvider,
      Provider<PaymentDataPeer> paymentDataPeerProvider,
      Provider<PaymentDataApi> paymentDataApiProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<ProcessManager<PaymentProcess>> paymentProcessManagerProvider) {
    // Dependencies are fetched in constructor order: login manager, peer, API, broadcast manager,
    // process manager.
    return new PaymentDataManagerImpl(loginManagerProvider.get(), paymentDataPeerProvider.get(), paymentDataApiProvider.get(), localBroadcastManagerProvider.get(), paymentProcessManagerProvider.get());
  }

  public static PaymentDataManagerImpl_Factory create(
      Provider<LoginManager> loginManagerProvider,
      Provider<PaymentDataPeer> paymentDataPeerProvider,
      Provider<PaymentDataApi> paymentDataApiProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<ProcessManager<PaymentProcess>> paymentProcessManagerProvider) {
    // Only wraps the providers; resolving them is left to get().
    return new PaymentDataManagerImpl_Factory(loginManagerProvider, paymentDataPeerProvider, paymentDataApiProvider, localBroadcastManagerProvider, paymentProcessManagerProvider);
  }

  public static PaymentDataManagerImpl newPaymentDataManagerImpl(LoginManager loginManager,
      PaymentDataPeer paymentDataPeer, PaymentDataApi paymentDataApi,
      LocalBroadcastManager localBroadcastManager,
      ProcessManager<PaymentProcess> paymentProcessManager) {
    // Skips the providers and uses dependencies the caller already holds.
    return new PaymentDataManagerImpl(loginManager, paymentDataPeer, paymentDataApi, localBroadcastManager, paymentProcessManager);
  }
}
