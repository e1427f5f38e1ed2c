/*
 * Builds ProductListInteractorImpl instances for the Dagger graph from providers of its three
 * dependencies. get() resolves each provider on every call and passes the results to the
 * package-private constructor, so each call creates a new interactor. The static create method
 * builds a factory from the providers. newProductListInteractorImpl constructs an interactor
 * directly from dependencies that are already resolved.
 */
package de.rendavia.ui.productlist;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.core.cart.CartManager;
import de.rendavia.core.product.ProductManager;

import javax.inject.Provider;

public final class ProductListInteractorImpl_Factory implements Factory<ProductListInteractorImpl> {
  private final Provider<ProductManager> productManagerProvider;

  private final Provider<CartManager> cartManagerProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  public ProductListInteractorImpl_Factory(
      Provider<ProductManager> productManagerProvider,
      Provider<CartManager> cartManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    this.productManagerProvider = productManagerProvider;
    this.cartManagerProvider = cartManagerProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
  }

  @Override
  public ProductListInteractorImpl get() {
    return provideInstance(productManagerProvider, cartManagerProvider, localBroadcastManagerProvider);
  }

  public static ProductListInteractorImpl provideInstance(
      Provider<ProductManager> productManagerProvider,
      Provider<CartManager> cartManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    // Each provider's get() runs here, so a scoped provider hands back its shared manager while an
    // unscoped one builds a fresh dependency for every interactor.
    return new ProductListInteractorImpl(productManagerProvider.get(), cartManagerProvider.get(), localBroadcastManagerProvider.get());
  }

  public static ProductListInteractorImpl_Factory create(
      Provider<ProductManager> productManagerProvider,
      Provider<CartManager> cartManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    return new ProductListInteractorImpl_Factory(productManagerProvider, cartManagerProvider, localBroadcastManagerProvider);
  }

  public static ProductListInteractorImpl newProductListInteractorImpl(
      ProductManager productManager, CartManager cartManager,
      LocalBroadcastManager localBroadcastManager) {
    return new ProductListInteractorImpl(productManager, cartManager, localBroadcastManager);
  }
}
