/*
 * Builds CartManagerImpl for dependency injection by taking one instance from each of the four
 * providers and passing them to the package-private constructor. The factory holds no instance, so
 * each get call constructs a new manager. That new manager reloads the cart from the database and
 * registers another logout observer, so any single-instance behaviour has to come from the
 * injection component that wraps this factory.
 */
package de.rendavia.core.cart;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class CartManagerImpl_Factory implements Factory<CartManagerImpl> {
  private final Provider<CartPeer> cartPeerProvider;

  private final Provider<LocalBroadcastManager> lbmProvider;

  private final Provider<PaymentDataManager> paymentDataManagerProvider;

  private final Provider<LoginManager> loginManagerProvider;

  public CartManagerImpl_Factory(Provider<CartPeer> cartPeerProvider,
      Provider<LocalBroadcastManager> lbmProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<LoginManager> loginManagerProvider) {
    this.cartPeerProvider = cartPeerProvider;
    this.lbmProvider = lbmProvider;
    this.paymentDataManagerProvider = paymentDataManagerProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  @Override
  public CartManagerImpl get() {
    // Delegates to provideInstance, so get and direct static use follow the same construction
    // path.
    return provideInstance(cartPeerProvider, lbmProvider, paymentDataManagerProvider, loginManagerProvider);
  }

  public static CartManagerImpl provideInstance(Provider<CartPeer> cartPeerProvider,
      Provider<LocalBroadcastManager> lbmProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new CartManagerImpl(cartPeerProvider.get(), lbmProvider.get(), paymentDataManagerProvider.get(), loginManagerProvider.get());
  }

  public static CartManagerImpl_Factory create(Provider<CartPeer> cartPeerProvider,
      Provider<LocalBroadcastManager> lbmProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new CartManagerImpl_Factory(cartPeerProvider, lbmProvider, paymentDataManagerProvider, loginManagerProvider);
  }

  /**
   * Takes dependencies that are already resolved instead of providers, for callers that have them
   * in hand.
   */
  public static CartManagerImpl newCartManagerImpl(CartPeer cartPeer,
      LocalBroadcastManager lbm, PaymentDataManager paymentDataManager,
      LoginManager loginManager) {
    return new CartManagerImpl(cartPeer, lbm, paymentDataManager, loginManager);
  }
}
