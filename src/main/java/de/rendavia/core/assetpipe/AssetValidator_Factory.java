/*
 * Creates AssetValidator objects for Dagger by calling the constructor and then setting the assets
 * directory from the provider, once on every get() call. newAssetValidator skips that step and
 * leaves mAssetsDir null until something injects it.
 */
package de.rendavia.core.assetpipe;

import dagger.internal.Factory;

import java.io.File;

import javax.inject.Provider;

public final class AssetValidator_Factory implements Factory<AssetValidator> {
  private final Provider<File> mAssetsDirProvider;

  public AssetValidator_Factory(Provider<File> mAssetsDirProvider) {
    this.mAssetsDirProvider = mAssetsDirProvider;
  }

  @Override
  public AssetValidator get() {
    return provideInstance(mAssetsDirProvider);
  }

  public static AssetValidator provideInstance(Provider<File> mAssetsDirProvider) {
    AssetValidator instance = new AssetValidator();
    AssetValidator_MembersInjector.injectMAssetsDir(instance, mAssetsDirProvider.get());
    return instance;
  }

  public static AssetValidator_Factory create(Provider<File> mAssetsDirProvider) {
    return new AssetValidator_Factory(mAssetsDirProvider);
  }

  public static AssetValidator newAssetValidator() {
    return new AssetValidator();
  }
}
