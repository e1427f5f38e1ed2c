/*
 * Dagger factory that builds AssetImageHelper from three providers. The AssetManager and
 * LocalBroadcastManager providers are resolved once for each helper built. The FileConverterTask
 * provider is passed on unresolved, so the helper can get a fresh task for each load.
 */
package de.rendavia.ui.share.widget.assetimage;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.core.assetpipe.AssetManager;

import javax.inject.Provider;

public final class AssetImageHelper_Factory implements Factory<AssetImageHelper> {
  private final Provider<AssetManager> assetManagerProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  private final Provider<FileConverterTask> taskProvider;

  public AssetImageHelper_Factory(
      Provider<AssetManager> assetManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<FileConverterTask> taskProvider) {
    this.assetManagerProvider = assetManagerProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.taskProvider = taskProvider;
  }

  @Override
  public AssetImageHelper get() {
    // Each call builds a new helper; nothing is cached here.
    return provideInstance(assetManagerProvider, localBroadcastManagerProvider, taskProvider);
  }

  public static AssetImageHelper provideInstance(
      Provider<AssetManager> assetManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<FileConverterTask> taskProvider) {
    return new AssetImageHelper(
        assetManagerProvider.get(), localBroadcastManagerProvider.get(), taskProvider);
  }

  /**
   * Wraps the providers in a factory, so that helpers are built later on each get().
   */
  public static AssetImageHelper_Factory create(
      Provider<AssetManager> assetManagerProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<FileConverterTask> taskProvider) {
    return new AssetImageHelper_Factory(
        assetManagerProvider, localBroadcastManagerProvider, taskProvider);
  }

  /**
   * Builds a helper straight from dependencies that are already resolved, and keeps only the task
   * as a provider.
   */
  public static AssetImageHelper newAssetImageHelper(
      AssetManager assetManager,
      LocalBroadcastManager localBroadcastManager,
      Provider<FileConverterTask> taskProvider) {
    return new AssetImageHelper(assetManager, localBroadcastManager, taskProvider);
  }
}
