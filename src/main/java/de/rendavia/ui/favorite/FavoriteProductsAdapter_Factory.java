/*
 * Dagger factory that builds FavoriteProductsAdapter from three providers: the fragment context,
 * the ProductManager and the ProductFormatter. get resolves each provider on every call through
 * provideInstance and constructs a new adapter each time. create wraps the providers in a factory.
 * newFavoriteProductsAdapter builds an adapter directly from already-resolved dependencies,
 * bypassing the providers.
 */
package de.rendavia.ui.favorite;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.core.product.ProductManager;
import de.rendavia.ui.cart.ProductFormatter;

import javax.inject.Provider;

public final class FavoriteProductsAdapter_Factory implements Factory<FavoriteProductsAdapter> {
  private final Provider<Context> contextProvider;

  private final Provider<ProductManager> productManagerProvider;

  private final Provider<ProductFormatter> productFormatterProvider;

  public FavoriteProductsAdapter_Factory(Provider<Context> contextProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<ProductFormatter> productFormatterProvider) {
    this.contextProvider = contextProvider;
    this.productManagerProvider = productManagerProvider;
    this.productFormatterProvider = productFormatterProvider;
  }

  @Override
  public FavoriteProductsAdapter get() {
    // Delegates to provideInstance, so each call yields a separate adapter instance.
    return provideInstance(contextProvider, productManagerProvider, productFormatterProvider);
  }

  public static FavoriteProductsAdapter provideInstance(Provider<Context> contextProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<ProductFormatter> productFormatterProvider) {
    return new FavoriteProductsAdapter(contextProvider.get(), productManagerProvider.get(), productFormatterProvider.get());
  }

  public static FavoriteProductsAdapter_Factory create(Provider<Context> contextProvider,
      Provider<ProductManager> productManagerProvider,
      Provider<ProductFormatter> productFormatterProvider) {
    return new FavoriteProductsAdapter_Factory(contextProvider, productManagerProvider, productFormatterProvider);
  }

  public static FavoriteProductsAdapter newFavoriteProductsAdapter(Context context,
      ProductManager productManager, ProductFormatter productFormatter) {
    return new FavoriteProductsAdapter(context, productManager, productFormatter);
  }
}
