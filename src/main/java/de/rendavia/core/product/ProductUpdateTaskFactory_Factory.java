/*
 * Supplies ProductUpdateTaskFactory to the dependency graph. It holds the Gson, ProductApi and
 * ProductPeer providers and hands the providers themselves, not their values, to each new
 * ProductUpdateTaskFactory, so those values are resolved only when a task is created. get and
 * provideInstance build from the stored providers, create wraps given providers in a new factory,
 * and newProductUpdateTaskFactory builds directly from its arguments.
 */
package de.rendavia.core.product;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProductUpdateTaskFactory_Factory implements Factory<ProductUpdateTaskFactory> {
  private final Provider<Gson> gsonProvider;

  private final Provider<ProductApi> productApiProvider;

  private final Provider<ProductPeer> productPeerProvider;

  public ProductUpdateTaskFactory_Factory(
      Provider<Gson> gsonProvider,
      Provider<ProductApi> productApiProvider,
      Provider<ProductPeer> productPeerProvider) {
    this.gsonProvider = gsonProvider;
    this.productApiProvider = productApiProvider;
    this.productPeerProvider = productPeerProvider;
  }

  @Override
  public ProductUpdateTaskFactory get() {
    // Each call returns a new ProductUpdateTaskFactory; none is cached here.
    return provideInstance(gsonProvider, productApiProvider, productPeerProvider);
  }

  public static ProductUpdateTaskFactory provideInstance(Provider<Gson> gsonProvider,
      Provider<ProductApi> productApiProvider, Provider<ProductPeer> productPeerProvider) {
    return new ProductUpdateTaskFactory(gsonProvider, productApiProvider, productPeerProvider);
  }

  public static ProductUpdateTaskFactory_Factory create(Provider<Gson> gsonProvider,
      Provider<ProductApi> productApiProvider, Provider<ProductPeer> productPeerProvider) {
    return new ProductUpdateTaskFactory_Factory(gsonProvider, productApiProvider, productPeerProvider);
  }

  public static ProductUpdateTaskFactory newProductUpdateTaskFactory(Provider<Gson> gsonProvider,
      Provider<ProductApi> productApiProvider, Provider<ProductPeer> productPeerProvider) {
    return new ProductUpdateTaskFactory(gsonProvider, productApiProvider, productPeerProvider);
  }
}
