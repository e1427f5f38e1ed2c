/*
 * Dagger Factory for AssetSchema, which has no dependencies. create() always returns the one
 * shared factory, yet each get() builds a new AssetSchema.
 */
package de.rendavia.core.assetpipe.db;

import dagger.internal.Factory;

public final class AssetSchema_Factory implements Factory<AssetSchema> {
  private static final AssetSchema_Factory INSTANCE = new AssetSchema_Factory();

  @Override
  public AssetSchema get() {
    return provideInstance();
  }

  public static AssetSchema provideInstance() {
    return new AssetSchema();
  }

  public static AssetSchema_Factory create() {
    return INSTANCE;
  }

  public static AssetSchema newAssetSchema() {
    return new AssetSchema();
  }
}
