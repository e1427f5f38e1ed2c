/*
 * Creates CartInteractorImpl instances for the dependency graph from six providers, one per
 * constructor argument. get() and provideInstance ask each provider for a value on every call and
 * build a new interactor, so nothing is cached here; any sharing depends on how the providers are
 * bound. create wraps the providers in a factory. newCartInteractorImpl builds an interactor
 * straight from ready values, which gives callers outside the package a way to reach the
 * package-private constructor.
 */
package de.rendavia.ui.cart;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.core.cart.CartManager;
import de.rendavia.core.payment.base.PaymentListConnector;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.product.ProductManager;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class CartInteractorImpl_Factory implements Factory<CartInteractorImpl> {
    /**
     * The providers are held unchanged for the factory's lifetime; values are fetched only when an
     * interactor is built.
     */
    private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

    private final Provider<ProductManager> productManagerProvider;

    private final Provider<LoginManager> loginManagerProvider;

    private final Provider<CartManager> cartManagerProvider;

    private final Provider<PaymentListConnector> paymentListConnectorProvider;

    private final Provider<PaymentDataManager> paymentDataManagerProvider;

    public CartInteractorImpl_Factory(
        Provider<LocalBroadcastManager> localBroadcastManagerProvider,
        Provider<ProductManager> productManagerProvider,
        Provider<LoginManager> loginManagerProvider,
        Provider<CartManager> cartManagerProvider,
        Provider<PaymentListConnector> paymentListConnectorProvider,
        Provider<PaymentDataManager> paymentDataManagerProvider) {
        this.localBroadcastManagerProvider = localBroadcastManagerProvider;
        this.productManagerProvider = productManagerProvider;
        this.loginManagerProvider = loginManagerProvider;
        this.cartManagerProvider = cartManagerProvider;
        this.paymentListConnectorProvider = paymentListConnectorProvider;
        this.paymentDataManagerProvider = paymentDataManagerProvider;
    }

    @Override
    public CartInteractorImpl get() {
        // Each call builds a fresh interactor, and each one has its own broadcast receiver and
        // payment cache.
        return provideInstance(localBroadcastManagerProvider, productManagerProvider, loginManagerProvider, cartManagerProvider, paymentListConnectorProvider, paymentDataManagerProvider);
    }

    public static CartInteractorImpl provideInstance(
        Provider<LocalBroadcastManager> localBroadcastManagerProvider,
        Provider<ProductManager> productManagerProvider,
        Provider<LoginManager> loginManagerProvider,
        Provider<CartManager> cartManagerProvider,
        Provider<PaymentListConnector> paymentListConnectorProvider,
        Provider<PaymentDataManager> paymentDataManagerProvider) {
        // Arguments are fetched in constructor order; if a provider fails, the build stops before
        // the constructor runs.
        return new CartInteractorImpl(localBroadcastManagerProvider.get(), productManagerProvider.get(), loginManagerProvider.get(), cartManagerProvider.get(), paymentListConnectorProvider.get(), paymentDataManagerProvider.get());
    }

    public static CartInteractorImpl_Factory create(
        Provider<LocalBroadcastManager> localBroadcastManagerProvider,
        Provider<ProductManager> productManagerProvider,
        Provider<LoginManager> loginManagerProvider,
        Provider<CartManager> cartManagerProvider,
        Provider<PaymentListConnector> paymentListConnectorProvider,
        Provider<PaymentDataManager> paymentDataManagerProvider) {
        // Only stores the providers; nothing is resolved until get() is called.
        return new CartInteractorImpl_Factory(localBroadcastManagerProvider, productManagerProvider, loginManagerProvider, cartManagerProvider, paymentListConnectorProvider, paymentDataManagerProvider);
    }

    public static CartInteractorImpl newCartInteractorImpl(
        LocalBroadcastManager localBroadcastManager,
        ProductManager productManager,
        LoginManager loginManager,
        CartManager cartManager,
        PaymentListConnector paymentListConnector,
        PaymentDataManager paymentDataManager) {
        // Uses no providers, for callers that already hold all six dependencies.
        return new CartInteractorImpl(localBroadcastManager, productManager, loginManager, cartManager, paymentListConnector, paymentDataManager);
    }
}
