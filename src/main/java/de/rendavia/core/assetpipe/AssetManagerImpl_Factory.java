/*
 * Builds fully wired AssetManagerImpl objects for Dagger. A factory holds seven providers and
 * passes them to provideInstance, which creates the object, fills its fields through
 * AssetManagerImpl_MembersInjector and runs its init step last. Five of the dependencies are
 * resolved once for each object built. The two task providers are handed over unresolved, so the
 * manager decides when to ask them for task objects.
 */
package de.rendavia.core.assetpipe;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.assetpipe.task.AssetCleanupTask;
import de.rendavia.core.assetpipe.task.ManifestUpdateTask;

import java.io.File;

import javax.inject.Provider;

public final class AssetManagerImpl_Factory implements Factory<AssetManagerImpl> {
  /**
   * Kept as providers so that resolution happens at each get() call and not when the factory is
   * created.
   */
  private final Provider<TimeSource> mTimeSourceProvider;

  private final Provider<ManifestUpdateTask> mTaskProvider;

  private final Provider<AssetCleanupTask> mCleanupTaskProvider;

  private final Provider<Long> mMinIntervalProvider;

  private final Provider<AssetDownloader> mDownloaderProvider;

  private final Provider<File> mAssetsDirProvider;

  private final Provider<LocalBroadcastManager> mLocalBroadcastManagerProvider;

  public AssetManagerImpl_Factory(Provider<TimeSource> mTimeSourceProvider,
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

  @Override
  public AssetManagerImpl get() {
    // Every call builds and initialises a new AssetManagerImpl; this factory caches nothing.
    return provideInstance(mTimeSourceProvider, mTaskProvider, mCleanupTaskProvider, mMinIntervalProvider, mDownloaderProvider, mAssetsDirProvider, mLocalBroadcastManagerProvider);
  }

  public static AssetManagerImpl provideInstance(Provider<TimeSource> mTimeSourceProvider,
      Provider<ManifestUpdateTask> mTaskProvider,
      Provider<AssetCleanupTask> mCleanupTaskProvider, Provider<Long> mMinIntervalProvider,
      Provider<AssetDownloader> mDownloaderProvider, Provider<File> mAssetsDirProvider,
      Provider<LocalBroadcastManager> mLocalBroadcastManagerProvider) {
    AssetManagerImpl instance = new AssetManagerImpl();
    AssetManagerImpl_MembersInjector.injectMTimeSource(instance, mTimeSourceProvider.get());
    // The provider itself is stored rather than one task, so the manager can call get() on it
    // whenever it needs a task object.
    AssetManagerImpl_MembersInjector.injectMTaskProvider(instance, mTaskProvider);
    AssetManagerImpl_MembersInjector.injectMCleanupTaskProvider(instance, mCleanupTaskProvider);
    // The Long from the provider is unboxed into a long field, so a provider that returns null
    // throws a NullPointerException here.
    AssetManagerImpl_MembersInjector.injectMMinInterval(instance, mMinIntervalProvider.get());
    AssetManagerImpl_MembersInjector.injectMDownloader(instance, mDownloaderProvider.get());
    AssetManagerImpl_MembersInjector.injectMAssetsDir(instance, mAssetsDirProvider.get());
    AssetManagerImpl_MembersInjector.injectMLocalBroadcastManager(instance, mLocalBroadcastManagerProvider.get());
    // init runs after every field above is set; if it were called earlier it would see unset
    // fields.
    AssetManagerImpl_MembersInjector.injectInit(instance);
    return instance;
  }

  public static AssetManagerImpl_Factory create(
      Provider<TimeSource> mTimeSourceProvider,
      Provider<ManifestUpdateTask> mTaskProvider,
      Provider<AssetCleanupTask> mCleanupTaskProvider, Provider<Long> mMinIntervalProvider,
      Provider<AssetDownloader> mDownloaderProvider, Provider<File> mAssetsDirProvider,
      Provider<LocalBroadcastManager> mLocalBroadcastManagerProvider) {
    // Only stores the providers and resolves none of them; resolution waits until get() is called.
    return new AssetManagerImpl_Factory(mTimeSourceProvider, mTaskProvider, mCleanupTaskProvider, mMinIntervalProvider, mDownloaderProvider, mAssetsDirProvider, mLocalBroadcastManagerProvider);
  }

  /**
   * Returns a bare object with no fields injected and init not run, so the caller must wire it
   * before it is used.
   */
  public static AssetManagerImpl newAssetManagerImpl() {
    return new AssetManagerImpl();
  }
}
