/*
 * Dagger Factory for AssetCleanupTaskImpl, which uses field injection. provideInstance calls the
 * empty constructor, then sets the assets directory and the downloader through the members
 * injector's static helpers. get() repeats this on every call, so each call yields a fresh task,
 * which suits AsyncTask's single execution. newAssetCleanupTaskImpl returns an instance whose two
 * injected fields are still null.
 */
package de.rendavia.core.assetpipe.task;

import dagger.internal.Factory;

import de.rendavia.core.assetpipe.AssetDownloader;

import java.io.File;

import javax.inject.Provider;

public final class AssetCleanupTaskImpl_Factory implements Factory<AssetCleanupTaskImpl> {
  private final Provider<File> mAssetsDirProvider;
  private final Provider<AssetDownloader> mDownloaderProvider;

  public AssetCleanupTaskImpl_Factory(
      Provider<File> mAssetsDirProvider,
      Provider<AssetDownloader> mDownloaderProvider) {
    this.mAssetsDirProvider = mAssetsDirProvider;
    this.mDownloaderProvider = mDownloaderProvider;
  }

  @Override
  public AssetCleanupTaskImpl get() {
    return provideInstance(mAssetsDirProvider, mDownloaderProvider);
  }

  public static AssetCleanupTaskImpl provideInstance(
      Provider<File> mAssetsDirProvider,
      Provider<AssetDownloader> mDownloaderProvider) {
    AssetCleanupTaskImpl instance = new AssetCleanupTaskImpl();
    // Both fields must be set before executeTask, because doInBackground uses them directly.
    AssetCleanupTaskImpl_MembersInjector.injectMAssetsDir(instance, mAssetsDirProvider.get());
    AssetCleanupTaskImpl_MembersInjector.injectMDownloader(instance, mDownloaderProvider.get());
    return instance;
  }

  public static AssetCleanupTaskImpl_Factory create(
      Provider<File> mAssetsDirProvider,
      Provider<AssetDownloader> mDownloaderProvider) {
    return new AssetCleanupTaskImpl_Factory(mAssetsDirProvider, mDownloaderProvider);
  }

  public static AssetCleanupTaskImpl newAssetCleanupTaskImpl() {
    return new AssetCleanupTaskImpl();
  }
}
