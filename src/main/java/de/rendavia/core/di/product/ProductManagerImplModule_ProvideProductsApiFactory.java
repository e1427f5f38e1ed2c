/*
 * Creates a ProductApi on demand by getting a Retrofit from the held provider and passing it to
 * ProductManagerImplModule.provideProductsApi, with a null result rejected.
 */
package de.rendavia.core.di.product;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.product.ProductApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ProductManagerImplModule_ProvideProductsApiFactory implements Factory<ProductApi> {
  private final Provider<Retrofit> retrofitProvider;

  public ProductManagerImplModule_ProvideProductsApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ProductApi get() {
    // Each call repeats the full path, so a new Retrofit lookup and a new ProductApi happen every
    // time.
    return provideInstance(retrofitProvider);
  }

  public static ProductApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideProductsApi(retrofitProvider.get());
  }

  public static ProductManagerImplModule_ProvideProductsApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new ProductManagerImplModule_ProvideProductsApiFactory(retrofitProvider);
  }

  public static ProductApi proxyProvideProductsApi(Retrofit retrofit) {
    // Throws with this message when the module returns null.
    return Preconditions.checkNotNull(
        ProductManagerImplModule.provideProductsApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
