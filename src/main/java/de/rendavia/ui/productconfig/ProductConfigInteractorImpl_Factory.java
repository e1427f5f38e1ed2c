/*
 * Dagger factory for ProductConfigInteractorImpl. It holds one Provider for each of the five
 * constructor dependencies, and each get() pulls a value from every provider and constructs a new
 * interactor, with no member injection afterwards. The create and newProductConfigInteractorImpl
 * statics build the factory or the interactor directly, and the latter skips the providers.
 */
package de.rendavia.ui.productconfig;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.core.cart.CartManager;
import de.rendavia.core.payment.base.PaymentListConnector;
import de.rendavia.core.product.ProductManager;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class ProductConfigInteractorImpl_Factory implements Factory<ProductConfigInteractorImpl> {
    private final Provider<ProductManager> productManagerProvider;

    private final Provider<CartManager> cartManagerProvider;

    private final Provider<LoginManager> loginManagerProvider;

    private final Provider<PaymentListConnector> paymentListConnectorProvider;

    /**
     * Supplies the LocalBroadcastManager through which the interactor registers its receiver while
     * resumed.
     */
    private final Provider<LocalBroadcastManager> lbmProvider;

    public ProductConfigInteractorImpl_Factory(Provider<ProductManager> productManagerProvider,
            Provider<CartManager> cartManagerProvider,
            Provider<LoginManager> loginManagerProvider,
            Provider<PaymentListConnector> paymentListConnectorProvider,
            Provider<LocalBroadcastManager> lbmProvider) {
        this.productManagerProvider = productManagerProvider;
        this.cartManagerProvider = cartManagerProvider;
        this.loginManagerProvider = loginManagerProvider;
        this.paymentListConnectorProvider = paymentListConnectorProvider;
        this.lbmProvider = lbmProvider;
    }

    @Override
    public ProductConfigInteractorImpl get() {
        // Delegates to the static builder, so a new interactor with a new receiver is made on
        // every call.
        return provideInstance(productManagerProvider, cartManagerProvider, loginManagerProvider, paymentListConnectorProvider, lbmProvider);
    }

    public static ProductConfigInteractorImpl provideInstance(
            Provider<ProductManager> productManagerProvider,
            Provider<CartManager> cartManagerProvider, Provider<LoginManager> loginManagerProvider,
            Provider<PaymentListConnector> paymentListConnectorProvider,
            Provider<LocalBroadcastManager> lbmProvider) {
        // Argument order must match the constructor: product, cart, login, payment list connector,
        // then the broadcast manager.
        return new ProductConfigInteractorImpl(productManagerProvider.get(), cartManagerProvider.get(), loginManagerProvider.get(), paymentListConnectorProvider.get(), lbmProvider.get());
    }

    public static ProductConfigInteractorImpl_Factory create(
            Provider<ProductManager> productManagerProvider,
            Provider<CartManager> cartManagerProvider, Provider<LoginManager> loginManagerProvider,
            Provider<PaymentListConnector> paymentListConnectorProvider,
            Provider<LocalBroadcastManager> lbmProvider) {
        return new ProductConfigInteractorImpl_Factory(productManagerProvider, cartManagerProvider, loginManagerProvider, paymentListConnectorProvider, lbmProvider);
    }

    public static ProductConfigInteractorImpl newProductConfigInteractorImpl(
            ProductManager productManager, CartManager cartManager, LoginManager loginManager,
            PaymentListConnector paymentListConnector, LocalBroadcastManager lbm) {
        // Takes ready instances, for callers that already hold the dependencies.
        return new ProductConfigInteractorImpl(productManager, cartManager, loginManager, paymentListConnector, lbm);
    }
}
