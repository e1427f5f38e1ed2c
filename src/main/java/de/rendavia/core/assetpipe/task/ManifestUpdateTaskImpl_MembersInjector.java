/*
 * Sets the dependency fields of an already constructed ManifestUpdateTaskImpl. This happens either
 * all at once through injectMembers, using the seven stored providers, or one field at a time
 * through the static inject methods, which the factory also calls. Each static method writes
 * straight to a field of the instance, so those fields must be reachable from this package, and no
 * setter logic on the task runs. injectMembers asks every provider for a new value on each call
 * and overwrites any value already present.
 */
package de.rendavia.core.assetpipe.task;

import dagger.MembersInjector;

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
public final class ManifestUpdateTaskImpl_MembersInjector implements MembersInjector<ManifestUpdateTaskImpl> {
  private final Provider<AssetApi> mAssetApiProvider;

  private final Provider<AssetPeer> mAssetPeerProvider;

  private final Provider<AssetDownloader> mDownloaderProvider;

  private final Provider<AssetValidator> mValidatorProvider;

  private final Provider<File> mAssetsDirProvider;

  // Supplies a boxed Long. injectMembers passes it to injectMMinUpdateInterval, whose long
  // parameter unboxes it, so null from this provider throws NullPointerException.
  private final Provider<Long> mMinUpdateIntervalProvider;

  private final Provider<TimeSource> mTimeSourceProvider;

  public ManifestUpdateTaskImpl_MembersInjector(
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

  // Returns the injector typed as the MembersInjector interface; it only stores the providers and
  // fetches nothing until injectMembers runs.
  public static MembersInjector<ManifestUpdateTaskImpl> create(
      Provider<AssetApi> mAssetApiProvider,
      Provider<AssetPeer> mAssetPeerProvider,
      Provider<AssetDownloader> mDownloaderProvider,
      Provider<AssetValidator> mValidatorProvider,
      Provider<File> mAssetsDirProvider,
      Provider<Long> mMinUpdateIntervalProvider,
      Provider<TimeSource> mTimeSourceProvider) {
    return new ManifestUpdateTaskImpl_MembersInjector(mAssetApiProvider, mAssetPeerProvider, mDownloaderProvider, mValidatorProvider, mAssetsDirProvider, mMinUpdateIntervalProvider, mTimeSourceProvider);
  }

  @Override
  public void injectMembers(ManifestUpdateTaskImpl instance) {
    // Fields are assigned in declaration order. If a provider throws, the fields set before it
    // keep their new values and the rest keep their old ones.
    injectMAssetApi(instance, mAssetApiProvider.get());
    injectMAssetPeer(instance, mAssetPeerProvider.get());
    injectMDownloader(instance, mDownloaderProvider.get());
    injectMValidator(instance, mValidatorProvider.get());
    injectMAssetsDir(instance, mAssetsDirProvider.get());
    injectMMinUpdateInterval(instance, mMinUpdateIntervalProvider.get());
    injectMTimeSource(instance, mTimeSourceProvider.get());
  }

  // Plain field assignment with no null check, so passing null clears the dependency.
  public static void injectMAssetApi(ManifestUpdateTaskImpl instance, AssetApi mAssetApi) {
    instance.mAssetApi = mAssetApi;
  }

  public static void injectMAssetPeer(ManifestUpdateTaskImpl instance, AssetPeer mAssetPeer) {
    instance.mAssetPeer = mAssetPeer;
  }

  public static void injectMDownloader(ManifestUpdateTaskImpl instance, AssetDownloader mDownloader) {
    instance.mDownloader = mDownloader;
  }

  public static void injectMValidator(ManifestUpdateTaskImpl instance, AssetValidator mValidator) {
    instance.mValidator = mValidator;
  }

  public static void injectMAssetsDir(ManifestUpdateTaskImpl instance, File mAssetsDir) {
    instance.mAssetsDir = mAssetsDir;
  }

  // Takes a primitive long, so callers holding a Long unbox it at the call site.
  public static void injectMMinUpdateInterval(ManifestUpdateTaskImpl instance,
      long mMinUpdateInterval) {
    instance.mMinUpdateInterval = mMinUpdateInterval;
  }

  public static void injectMTimeSource(ManifestUpdateTaskImpl instance, TimeSource mTimeSource) {
    instance.mTimeSource = mTimeSource;
  }
}
