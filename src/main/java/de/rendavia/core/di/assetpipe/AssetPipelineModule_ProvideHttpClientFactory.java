/*
 * Dagger factory for the assets OkHttpClient. Each get() fetches a builder and then the
 * interceptor set, and passes both to the module, which adds the interceptors and builds. No
 * instance is kept, so repeated get() calls produce distinct clients, each from its own builder
 * fetch.
 */
package de.rendavia.core.di.assetpipe;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.http.interceptor.OrderedInterceptor;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AssetPipelineModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient.Builder> builderProvider;

  private final Provider<Set<OrderedInterceptor>> interceptorsProvider;

  public AssetPipelineModule_ProvideHttpClientFactory(
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<Set<OrderedInterceptor>> interceptorsProvider) {
    this.builderProvider = builderProvider;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(builderProvider, interceptorsProvider);
  }

  public static OkHttpClient provideInstance(Provider<OkHttpClient.Builder> builderProvider,
      Provider<Set<OrderedInterceptor>> interceptorsProvider) {
    // Both providers run on every call. If the builder provider returned the same builder twice,
    // the interceptors would be added to it again.
    return proxyProvideHttpClient(builderProvider.get(), interceptorsProvider.get());
  }

  public static AssetPipelineModule_ProvideHttpClientFactory create(
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<Set<OrderedInterceptor>> interceptorsProvider) {
    return new AssetPipelineModule_ProvideHttpClientFactory(builderProvider, interceptorsProvider);
  }

  public static OkHttpClient proxyProvideHttpClient(OkHttpClient.Builder builder,
      Set<OrderedInterceptor> interceptors) {
    // A null from the module fails here with NullPointerException.
    return Preconditions.checkNotNull(
        AssetPipelineModule.provideHttpClient(builder, interceptors), "Cannot return null from a non-@Nullable @Provides method");
  }
}
