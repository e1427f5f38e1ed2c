/*
 * Dagger MembersInjector that fills the two injected fields of AssetCleanupTaskImpl. injectMembers
 * reads each provider once and assigns the values through static helpers, which write the
 * package-visible fields directly. The factory uses the same helpers after it constructs an
 * instance. Calling injectMembers again overwrites the fields with whatever the providers return
 * at that time.
 */
package de.rendavia.core.assetpipe.task;

import dagger.MembersInjector;

import de.rendavia.core.assetpipe.AssetDownloader;

import java.io.File;

import javax.inject.Provider;

public final class AssetCleanupTaskImpl_MembersInjector implements MembersInjector<AssetCleanupTaskImpl> {
  private final Provider<File> mAssetsDirProvider;
  private final Provider<AssetDownloader> mDownloaderProvider;

  public AssetCleanupTaskImpl_MembersInjector(
      Provider<File> mAssetsDirProvider,
      Provider<AssetDownloader> mDownloaderProvider) {
    this.mAssetsDirProvider = mAssetsDirProvider;
    this.mDownloaderProvider = mDownloaderProvider;
  }

  public static MembersInjector<AssetCleanupTaskImpl> create(
      Provider<File> mAssetsDirProvider,
      Provider<AssetDownloader> mDownloaderProvider) {
    return new AssetCleanupTaskImpl_MembersInjector(mAssetsDirProvider, mDownloaderProvider);
  }

  @Override
  public void injectMembers(AssetCleanupTaskImpl instance) {
    injectMAssetsDir(instance, mAssetsDirProvider.get());
    injectMDownloader(instance, mDownloaderProvider.get());
  }

  public static void injectMAssetsDir(AssetCleanupTaskImpl instance, File mAssetsDir) {
    // A direct field write, possible because the field is package-private and this class is in the
    // same package.
    instance.mAssetsDir = mAssetsDir;
  }

  public static void injectMDownloader(AssetCleanupTaskImpl instance, AssetDownloader mDownloader) {
    instance.mDownloader = mDownloader;
  }
}
