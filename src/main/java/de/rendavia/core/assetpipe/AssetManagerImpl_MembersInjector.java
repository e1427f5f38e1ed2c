/*
 * Fills the dependency fields of an existing AssetManagerImpl and then calls its init method.
 * injectMembers resolves the held providers and hands the results to the static inject methods,
 * which assign the manager's fields directly. AssetManagerImpl_Factory calls the same static
 * methods in the same order, so both paths leave the object in the same state. All field writes
 * must come before injectInit, because init is the final step on both paths.
 */
package de.rendavia.core.assetpipe;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.MembersInjector;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.assetpipe.task.AssetCleanupTask;
import de.rendavia.core.assetpipe.task.ManifestUpdateTask;

import java.io.File;

import javax.inject.Provider;

public final class AssetManagerImpl_MembersInjector implements MembersInjector<AssetManagerImpl> {
  /**
   * Each provider here lines up with one field of AssetManagerImpl, and injectMembers resolves it
   * on every call.
   */
  private final Provider<TimeSource> mTimeSourceProvider;

  private final Provider<ManifestUpdateTask> mTaskProvider;

  private final Provider<AssetCleanupTask> mCleanupTaskProvider;

  private final Provider<Long> mMinIntervalProvider;

  private final Provider<AssetDownloader> mDownloaderProvider;

  private final Provider<File> mAssetsDirProvider;

  private final Provider<LocalBroadcastManager> mLocalBroadcastManagerProvider;

  public AssetManagerImpl_MembersInjector(Provider<TimeSource> mTimeSourceProvider,
      Provider<ManifestUpdateTask> mTaskProvider,
      Provider<AssetCleanupTask> mCleanupTaskProvider, Provider<Long> mMinIntervalProvider,
      Provider<AssetDownloader> mDownloaderProvider, Provider<File> mAssetsDirProvider,
      Provider<LocalBroadcastManager> mLocalBroadcastManagerProvider) {
    this.mTimeSourceProvider = mTimeSourceProvider;
    this.mTaskProvider = mTaskProvider;
    this.mCleanupTaskProvider = mCleanupTaskProvider;
    this.mMinIntervalProvider = mMinIntervalProvider;
    this.mDownloaderProvider = mDownloaderProvider;
    this.mAssetsDirProvider = mAssetsDirProvider;
    this.mLocalBroadcastManagerProvider = mLocalBroadcastManagerProvider;
  }

  public static MembersInjector<AssetManagerImpl> create(
      Provider<TimeSource> mTimeSourceProvider,
      Provider<ManifestUpdateTask> mTaskProvider,
      Provider<AssetCleanupTask> mCleanupTaskProvider, Provider<Long> mMinIntervalProvider,
      Provider<AssetDownloader> mDownloaderProvider, Provider<File> mAssetsDirProvider,
      Provider<LocalBroadcastManager> mLocalBroadcastManagerProvider) {
    return new AssetManagerImpl_MembersInjector(mTimeSourceProvider, mTaskProvider, mCleanupTaskProvider, mMinIntervalProvider, mDownloaderProvider, mAssetsDirProvider, mLocalBroadcastManagerProvider);
  }

  @Override
  public void injectMembers(AssetManagerImpl instance) {
    // Each call resolves the providers again. Injecting the same instance twice replaces its
    // fields with whatever the providers return at that moment and runs init a second time.
    injectMTimeSource(instance, mTimeSourceProvider.get());
    // The task providers are stored as they are, not resolved, matching the provider-typed fields
    // on the manager.
    injectMTaskProvider(instance, mTaskProvider);
    injectMCleanupTaskProvider(instance, mCleanupTaskProvider);
    injectMMinInterval(instance, mMinIntervalProvider.get());
    injectMDownloader(instance, mDownloaderProvider.get());
    injectMAssetsDir(instance, mAssetsDirProvider.get());
    injectMLocalBroadcastManager(instance, mLocalBroadcastManagerProvider.get());
    injectInit(instance);
  }

  /**
   * These static setters write the manager's fields directly. That only compiles while those
   * fields are visible from this package and not final.
   */
  public static void injectMTimeSource(AssetManagerImpl instance, TimeSource mTimeSource) {
    instance.mTimeSource = mTimeSource;
  }

  public static void injectMTaskProvider(AssetManagerImpl instance,
      Provider<ManifestUpdateTask> mTaskProvider) {
    instance.mTaskProvider = mTaskProvider;
  }

  public static void injectMCleanupTaskProvider(AssetManagerImpl instance,
      Provider<AssetCleanupTask> mCleanupTaskProvider) {
    instance.mCleanupTaskProvider = mCleanupTaskProvider;
  }

  /**
   * Takes a primitive long, so a caller passing the Long from a provider unboxes it first, and
   * that fails on null.
   */
  public static void injectMMinInterval(AssetManagerImpl instance, long mMinInterval) {
    instance.mMinInterval = mMinInterval;
  }

  public static void injectMDownloader(AssetManagerImpl instance, AssetDownloader mDownloader) {
    instance.mDownloader = mDownloader;
  }

  public static void injectMAssetsDir(AssetManagerImpl instance, File mAssetsDir) {
    instance.mAssetsDir = mAssetsDir;
  }

  public static void injectMLocalBroadcastManager(AssetManagerImpl instance,
      LocalBroadcastManager mLocalBroadcastManager) {
    instance.mLocalBroadcastManager = mLocalBroadcastManager;
  }

  /**
   * Does nothing except call init. Callers must run it after all the setters above, as
   * injectMembers and the factory do.
   */
  public static void injectInit(AssetManagerImpl instance) {
    instance.init();
  }
}
