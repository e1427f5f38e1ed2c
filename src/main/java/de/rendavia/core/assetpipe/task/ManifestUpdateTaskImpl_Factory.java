/*
 * Builds ManifestUpdateTaskImpl objects for Dagger. It calls the task's no-argument constructor,
 * then sets seven fields through ManifestUpdateTaskImpl_MembersInjector's static setters. The
 * providers passed to create or the constructor are kept, and each is asked for a value once per
 * get() call. So every get() yields a fresh task whose dependencies are whatever those providers
 * return at that moment. The static provideInstance does the same work without a factory object.
 * newManifestUpdateTaskImpl returns an instance whose fields are left at their defaults.
 */
package de.rendavia.core.assetpipe.task;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.assetpipe.AssetApi;
import de.rendavia.core.assetpipe.AssetDownloader;
import de.rendavia.core.assetpipe.AssetValidator;
import de.rendavia.core.assetpipe.db.AssetPeer;

import java.io.File;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ManifestUpdateTaskImpl_Factory implements Factory<ManifestUpdateTaskImpl> {
  private final Provider<AssetApi> mAssetApiProvider;

  private final Provider<AssetPeer> mAssetPeerProvider;

  private final Provider<AssetDownloader> mDownloaderProvider;

  private final Provider<AssetValidator> mValidatorProvider;

  private final Provider<File> mAssetsDirProvider;

  // The boxed Long is unboxed when passed to injectMMinUpdateInterval, which takes a primitive
  // long, so a provider returning null throws NullPointerException there.
  private final Provider<Long> mMinUpdateIntervalProvider;

  private final Provider<TimeSource> mTimeSourceProvider;

  public ManifestUpdateTaskImpl_Factory(
      Provider<AssetApi> mAssetApiProvider,
      Provider<AssetPeer> mAssetPeerProvider,
      Provider<AssetDownloader> mDownloaderProvider,
      Provider<AssetValidator> mValidatorProvider,
      Provider<File> mAssetsDirProvider,
      Provider<Long> mMinUpdateIntervalProvider,
      Provider<TimeSource> mTimeSourceProvider) {
    this.mAssetApiProvider = mAssetApiProvider;
    this.mAssetPeerProvider = mAssetPeerProvider;
    this.mDownloaderProvider = mDownloaderProvider;
    this.mValidatorProvider = mValidatorProvider;
    this.mAssetsDirProvider = mAssetsDirProvider;
    this.mMinUpdateIntervalProvider = mMinUpdateIntervalProvider;
    this.mTimeSourceProvider = mTimeSourceProvider;
  }

  @Override
  public ManifestUpdateTaskImpl get() {
    // Delegates to provideInstance with the stored providers; nothing is cached here, so two calls
    // give two distinct tasks.
    return provideInstance(mAssetApiProvider, mAssetPeerProvider, mDownloaderProvider, mValidatorProvider, mAssetsDirProvider, mMinUpdateIntervalProvider, mTimeSourceProvider);
  }

  public static ManifestUpdateTaskImpl provideInstance(
      Provider<AssetApi> mAssetApiProvider,
      Provider<AssetPeer> mAssetPeerProvider,
      Provider<AssetDownloader> mDownloaderProvider,
      Provider<AssetValidator> mValidatorProvider,
      Provider<File> mAssetsDirProvider,
      Provider<Long> mMinUpdateIntervalProvider,
      Provider<TimeSource> mTimeSourceProvider) {
    // The object is constructed before any field is set, and the setters then assign in a fixed
    // order. If a provider throws, the exception propagates and this partly filled instance is
    // never returned.
    ManifestUpdateTaskImpl instance = new ManifestUpdateTaskImpl();
    ManifestUpdateTaskImpl_MembersInjector.injectMAssetApi(instance, mAssetApiProvider.get());
    ManifestUpdateTaskImpl_MembersInjector.injectMAssetPeer(instance, mAssetPeerProvider.get());
    ManifestUpdateTaskImpl_MembersInjector.injectMDownloader(instance, mDownloaderProvider.get());
    ManifestUpdateTaskImpl_MembersInjector.injectMValidator(instance, mValidatorProvider.get());
    ManifestUpdateTaskImpl_MembersInjector.injectMAssetsDir(instance, mAssetsDirProvider.get());
    ManifestUpdateTaskImpl_MembersInjector.injectMMinUpdateInterval(instance, mMinUpdateIntervalProvider.get());
    ManifestUpdateTaskImpl_MembersInjector.injectMTimeSource(instance, mTimeSourceProvider.get());
    return instance;
  }

  public static ManifestUpdateTaskImpl_Factory create(
      Provider<AssetApi> mAssetApiProvider,
      Provider<AssetPeer> mAssetPeerProvider,
      Provider<AssetDownloader> mDownloaderProvider,
      Provider<AssetValidator> mValidatorProvider,
      Provider<File> mAssetsDirProvider,
      Provider<Long> mMinUpdateIntervalProvider,
      Provider<TimeSource> mTimeSourceProvider) {
    return new ManifestUpdateTaskImpl_Factory(mAssetApiProvider, mAssetPeerProvider, mDownloaderProvider, mValidatorProvider, mAssetsDirProvider, mMinUpdateIntervalProvider, mTimeSourceProvider);
  }

  // Skips all injection, so every reference field stays null and the interval stays 0 until a
  // caller sets them, for example with the members injector.
  public static ManifestUpdateTaskImpl newManifestUpdateTaskImpl() {
    return new ManifestUpdateTaskImpl();
  }
}
