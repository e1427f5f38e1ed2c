/*
 * Dagger factory for AssetApi. Each get() takes a Retrofit from the provider and calls the
 * module's static method. This class does no caching, so every call creates a fresh service proxy.
 */
package de.rendavia.core.di.assetpipe;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.assetpipe.AssetApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AssetPipelineModule_ProvideAssetApiFactory implements Factory<AssetApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AssetPipelineModule_ProvideAssetApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AssetApi get() {
    return provideInstance(retrofitProvider);
  }

  public static AssetApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideAssetApi(retrofitProvider.get());
  }

  public static AssetPipelineModule_ProvideAssetApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AssetPipelineModule_ProvideAssetApiFactory(retrofitProvider);
  }

  public static AssetApi proxyProvideAssetApi(Retrofit retrofit) {
    // A null from the module method becomes a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        AssetPipelineModule.provideAssetApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
