/*
 * Dagger Factory that builds AssetDownloader instances from four Providers. Each get() takes one
 * fresh value from every Provider and passes them to the constructor through provideInstance;
 * create wraps the Providers in a factory, and newAssetDownloader builds directly from ready
 * values.
 */
package de.rendavia.core.assetpipe;

import android.os.Handler;

import dagger.internal.Factory;

import java.io.File;

import javax.inject.Provider;

public final class AssetDownloader_Factory implements Factory<AssetDownloader> {
  private final Provider<Handler> handlerProvider;

  private final Provider<AssetApi> assetApiProvider;

  private final Provider<Integer> maxParallelDownloadsProvider;

  private final Provider<File> assetsDirProvider;

  public AssetDownloader_Factory(
      Provider<Handler> handlerProvider,
      Provider<AssetApi> assetApiProvider,
      Provider<Integer> maxParallelDownloadsProvider,
      Provider<File> assetsDirProvider) {
    this.handlerProvider = handlerProvider;
    this.assetApiProvider = assetApiProvider;
    this.maxParallelDownloadsProvider = maxParallelDownloadsProvider;
    this.assetsDirProvider = assetsDirProvider;
  }

  @Override
  public AssetDownloader get() {
    return provideInstance(
        handlerProvider, assetApiProvider, maxParallelDownloadsProvider, assetsDirProvider);
  }

  /**
   * The Integer from maxParallelDownloadsProvider is unboxed into the constructor's int parameter,
   * so a null from that provider throws NullPointerException.
   */
  public static AssetDownloader provideInstance(
      Provider<Handler> handlerProvider,
      Provider<AssetApi> assetApiProvider,
      Provider<Integer> maxParallelDownloadsProvider,
      Provider<File> assetsDirProvider) {
    return new AssetDownloader(
        handlerProvider.get(),
        assetApiProvider.get(),
        maxParallelDownloadsProvider.get(),
        assetsDirProvider.get());
  }

  /**
   * Only stores the providers; no instance is built until get() is called.
   */
  public static AssetDownloader_Factory create(
      Provider<Handler> handlerProvider,
      Provider<AssetApi> assetApiProvider,
      Provider<Integer> maxParallelDownloadsProvider,
      Provider<File> assetsDirProvider) {
    return new AssetDownloader_Factory(
        handlerProvider, assetApiProvider, maxParallelDownloadsProvider, assetsDirProvider);
  }

  public static AssetDownloader newAssetDownloader(
      Handler handler, AssetApi assetApi, int maxParallelDownloads, File assetsDir) {
    return new AssetDownloader(handler, assetApi, maxParallelDownloads, assetsDir);
  }
}
