/*
 * Sets the assets directory on an existing AssetValidator. injectMembers asks the provider again
 * each time, so a second call overwrites the field with the provider's current value. The static
 * setter writes the field directly, so the field must stay package-visible and not final.
 */
package de.rendavia.core.assetpipe;

import dagger.MembersInjector;

import java.io.File;

import javax.inject.Provider;

public final class AssetValidator_MembersInjector implements MembersInjector<AssetValidator> {
  private final Provider<File> mAssetsDirProvider;

  public AssetValidator_MembersInjector(Provider<File> mAssetsDirProvider) {
    this.mAssetsDirProvider = mAssetsDirProvider;
  }

  public static MembersInjector<AssetValidator> create(Provider<File> mAssetsDirProvider) {
    return new AssetValidator_MembersInjector(mAssetsDirProvider);
  }

  @Override
  public void injectMembers(AssetValidator instance) {
    injectMAssetsDir(instance, mAssetsDirProvider.get());
  }

  public static void injectMAssetsDir(AssetValidator instance, File mAssetsDir) {
    instance.mAssetsDir = mAssetsDir;
  }
}
