/*
 * Dagger factory for TempOrderFactory that resolves the ProductManager and the map of property
 * mappers from their providers on each get call and hands them to the package-private constructor.
 */
package de.rendavia.core.cart;

import dagger.internal.Factory;

import de.rendavia.core.di.product.KnownPropertyName;
import de.rendavia.core.product.ProductManager;

import java.util.Map;

import javax.inject.Provider;

public final class TempOrderFactory_Factory implements Factory<TempOrderFactory> {
  private final Provider<ProductManager> productManagerProvider;

  /**
   * The mapper map is provided as a whole, so the bindings behind this provider decide which
   * TempOrderPropertyMapper entries exist and which KnownPropertyName keys they have.
   */
  private final Provider<Map<KnownPropertyName, TempOrderPropertyMapper>> mappersProvider;

  public TempOrderFactory_Factory(Provider<ProductManager> productManagerProvider,
      Provider<Map<KnownPropertyName, TempOrderPropertyMapper>> mappersProvider) {
    this.productManagerProvider = productManagerProvider;
    this.mappersProvider = mappersProvider;
  }

  @Override
  public TempOrderFactory get() {
    return provideInstance(productManagerProvider, mappersProvider);
  }

  public static TempOrderFactory provideInstance(Provider<ProductManager> productManagerProvider,
      Provider<Map<KnownPropertyName, TempOrderPropertyMapper>> mappersProvider) {
    return new TempOrderFactory(productManagerProvider.get(), mappersProvider.get());
  }

  public static TempOrderFactory_Factory create(
      Provider<ProductManager> productManagerProvider,
      Provider<Map<KnownPropertyName, TempOrderPropertyMapper>> mappersProvider) {
    return new TempOrderFactory_Factory(productManagerProvider, mappersProvider);
  }

  /**
   * Builds the factory directly from resolved values, without going through the providers.
   */
  public static TempOrderFactory newTempOrderFactory(ProductManager productManager,
      Map<KnownPropertyName, TempOrderPropertyMapper> mappers) {
    return new TempOrderFactory(productManager, mappers);
  }
}
