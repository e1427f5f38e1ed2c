/*
 * Builds TokenErrorViewModel instances from product manager and cart manager providers. get()
 * resolves both providers on every call and builds a new view model. create() only stores the
 * providers, and newTokenErrorViewModel takes ready instances. Every path ends in the constructor,
 * which sets price and token count to loading.
 */
package de.rendavia.ui.token;

import dagger.internal.Factory;

import de.rendavia.core.cart.CartManager;
import de.rendavia.core.product.ProductManager;

import javax.inject.Provider;

public final class TokenErrorViewModel_Factory implements Factory<TokenErrorViewModel> {
  private final Provider<ProductManager> productManagerProvider;

  private final Provider<CartManager> cartManagerProvider;

  public TokenErrorViewModel_Factory(Provider<ProductManager> productManagerProvider,
      Provider<CartManager> cartManagerProvider) {
    this.productManagerProvider = productManagerProvider;
    this.cartManagerProvider = cartManagerProvider;
  }

  @Override
  public TokenErrorViewModel get() {
    return provideInstance(productManagerProvider, cartManagerProvider);
  }

  /**
   * Resolves the product manager before the cart manager, in constructor order.
   */
  public static TokenErrorViewModel provideInstance(
      Provider<ProductManager> productManagerProvider, Provider<CartManager> cartManagerProvider) {
    return new TokenErrorViewModel(productManagerProvider.get(), cartManagerProvider.get());
  }

  /**
   * Stores the providers only, and no view model exists until get() is called.
   */
  public static TokenErrorViewModel_Factory create(
      Provider<ProductManager> productManagerProvider, Provider<CartManager> cartManagerProvider) {
    return new TokenErrorViewModel_Factory(productManagerProvider, cartManagerProvider);
  }

  public static TokenErrorViewModel newTokenErrorViewModel(ProductManager productManager,
      CartManager cartManager) {
    return new TokenErrorViewModel(productManager, cartManager);
  }
}
