/*
 * Dagger factory for the assets Retrofit. get() fetches the client, the URL and the thread pool
 * from their providers and passes them to the module's static builder, so each call creates a new
 * Retrofit. The field names differ from the module's parameter names but match by position:
 * httpClientProvider to client, assetsUrlProvider to url and executorProvider to executor.
 */
package de.rendavia.core.di.assetpipe;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.ThreadPoolExecutor;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AssetPipelineModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> httpClientProvider;

  private final Provider<String> assetsUrlProvider;

  private final Provider<ThreadPoolExecutor> executorProvider;

  public AssetPipelineModule_ProvideRetrofitFactory(Provider<OkHttpClient> httpClientProvider,
      Provider<String> assetsUrlProvider, Provider<ThreadPoolExecutor> executorProvider) {
    this.httpClientProvider = httpClientProvider;
    this.assetsUrlProvider = assetsUrlProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(httpClientProvider, assetsUrlProvider, executorProvider);
  }

  public static Retrofit provideInstance(Provider<OkHttpClient> httpClientProvider,
      Provider<String> assetsUrlProvider, Provider<ThreadPoolExecutor> executorProvider) {
    // Each get() also calls the executor provider, so if that provider is unscoped, every Retrofit
    // gets its own ThreadPoolExecutor.
    return proxyProvideRetrofit(httpClientProvider.get(), assetsUrlProvider.get(), executorProvider.get());
  }

  public static AssetPipelineModule_ProvideRetrofitFactory create(
      Provider<OkHttpClient> httpClientProvider, Provider<String> assetsUrlProvider,
      Provider<ThreadPoolExecutor> executorProvider) {
    return new AssetPipelineModule_ProvideRetrofitFactory(httpClientProvider, assetsUrlProvider, executorProvider);
  }

  public static Retrofit proxyProvideRetrofit(OkHttpClient client, String url,
      ThreadPoolExecutor executor) {
    // A null from the module becomes a NullPointerException.
    return Preconditions.checkNotNull(
        AssetPipelineModule.provideRetrofit(client, url, executor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
