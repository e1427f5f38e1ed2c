/*
 * Creates AssetMessageManagerImpl objects for Dagger by fetching the file-name list, asset manager
 * and broadcast manager from their providers and passing them to the constructor. Nothing is
 * cached, so each get() builds a new manager, and each new manager registers its own receiver for
 * asset status broadcasts. newAssetMessageManagerImpl does the same construction from ready
 * values.
 */
package de.rendavia.core.assetpipe.text;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;

import de.rendavia.core.assetpipe.AssetManager;

import java.util.List;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AssetMessageManagerImpl_Factory implements Factory<AssetMessageManagerImpl> {
  private final Provider<List<String>> messageFileNameListProvider;

  private final Provider<AssetManager> assetManagerProvider;

  private final Provider<LocalBroadcastManager> lbmProvider;

  public AssetMessageManagerImpl_Factory(Provider<List<String>> messageFileNameListProvider,
      Provider<AssetManager> assetManagerProvider, Provider<LocalBroadcastManager> lbmProvider) {
    this.messageFileNameListProvider = messageFileNameListProvider;
    this.assetManagerProvider = assetManagerProvider;
    this.lbmProvider = lbmProvider;
  }

  @Override
  public AssetMessageManagerImpl get() {
    return provideInstance(messageFileNameListProvider, assetManagerProvider, lbmProvider);
  }

  public static AssetMessageManagerImpl provideInstance(
      Provider<List<String>> messageFileNameListProvider,
      Provider<AssetManager> assetManagerProvider, Provider<LocalBroadcastManager> lbmProvider) {
    // Provider values are fetched in argument order on each call; the list must hold at least one
    // name before the resulting manager's first lookup.
    return new AssetMessageManagerImpl(messageFileNameListProvider.get(), assetManagerProvider.get(), lbmProvider.get());
  }

  public static AssetMessageManagerImpl_Factory create(
      Provider<List<String>> messageFileNameListProvider,
      Provider<AssetManager> assetManagerProvider, Provider<LocalBroadcastManager> lbmProvider) {
    return new AssetMessageManagerImpl_Factory(messageFileNameListProvider, assetManagerProvider, lbmProvider);
  }

  public static AssetMessageManagerImpl newAssetMessageManagerImpl(
      List<String> messageFileNameList, AssetManager assetManager, LocalBroadcastManager lbm) {
    return new AssetMessageManagerImpl(messageFileNameList, assetManager, lbm);
  }
}
