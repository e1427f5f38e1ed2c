/*
 * Builds the safe_storage preferences. get() pulls the raw preferences and the StorageKeyProvider
 * from their providers, passes both to SafeStorageModule.providePreferences and rejects a null
 * result.
 */
package de.rendavia.core.di.storage;

import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.clientid.StorageKeyProvider;

import javax.inject.Provider;

public final class SafeStorageModule_ProvidePreferencesFactory implements Factory<SharedPreferences> {
  /**
   * Must supply the raw_storage preferences, since the module method wraps whatever it receives
   * without checking.
   */
  private final Provider<SharedPreferences> prefsProvider;

  private final Provider<StorageKeyProvider> storageKeyProvider;

  public SafeStorageModule_ProvidePreferencesFactory(Provider<SharedPreferences> prefsProvider,
      Provider<StorageKeyProvider> storageKeyProvider) {
    this.prefsProvider = prefsProvider;
    this.storageKeyProvider = storageKeyProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideInstance(prefsProvider, storageKeyProvider);
  }

  public static SharedPreferences provideInstance(Provider<SharedPreferences> prefsProvider,
      Provider<StorageKeyProvider> storageKeyProvider) {
    // Both providers are queried on every call, in this order, so a new wrapper is built for each
    // get().
    return proxyProvidePreferences(prefsProvider.get(), storageKeyProvider.get());
  }

  public static SafeStorageModule_ProvidePreferencesFactory create(
      Provider<SharedPreferences> prefsProvider, Provider<StorageKeyProvider> storageKeyProvider) {
    return new SafeStorageModule_ProvidePreferencesFactory(prefsProvider, storageKeyProvider);
  }

  public static SharedPreferences proxyProvidePreferences(SharedPreferences preferences,
      StorageKeyProvider storageKeyProvider) {
    // A null wrapper raises NullPointerException with this message instead of reaching callers.
    return Preconditions.checkNotNull(
        SafeStorageModule.providePreferences(preferences, storageKeyProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
