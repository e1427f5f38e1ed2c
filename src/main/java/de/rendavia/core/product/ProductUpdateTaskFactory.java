/*
 * Creates ProductUpdateTask instances for callers that hold only Parameters. The constructor keeps
 * providers for Gson, ProductApi and ProductPeer, and each create call resolves them anew and
 * passes them with the Parameters to the task constructor. Every argument and every resolved value
 * is checked, and a null throws NullPointerException naming its argument index.
 */
package de.rendavia.core.product;

import com.google.gson.Gson;

import javax.inject.Inject;
import javax.inject.Provider;

public final class ProductUpdateTaskFactory implements ProductUpdateTask.Factory {
  private final Provider<Gson> gsonProvider;

  private final Provider<ProductApi> productApiProvider;

  private final Provider<ProductPeer> productPeerProvider;

  @Inject
  public ProductUpdateTaskFactory(
      Provider<Gson> gsonProvider,
      Provider<ProductApi> productApiProvider,
      Provider<ProductPeer> productPeerProvider) {
    this.gsonProvider = checkNotNull(gsonProvider, 1);
    this.productApiProvider = checkNotNull(productApiProvider, 2);
    this.productPeerProvider = checkNotNull(productPeerProvider, 3);
  }

  @Override public ProductUpdateTask create(ProductUpdateTask.Parameters parameters) {
    return new ProductUpdateTask(
    checkNotNull(parameters, 1),
    checkNotNull(gsonProvider.get(), 2),
    checkNotNull(productApiProvider.get(), 3),
    checkNotNull(productPeerProvider.get(), 4));
  }

  /**
   * Indexes are 1-based in the order of the constructor or create arguments. For example, a null
   * ProductApi from its provider in create reports index 3.
   */
  private static <T> T checkNotNull(T reference, int argumentIndex) {
    if (reference == null) {
      throw new NullPointerException(
          "@AutoFactory method argument is null but is not marked @Nullable. Argument index: "
          + argumentIndex);
    }
    return reference;
  }
}
