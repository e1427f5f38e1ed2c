/*
 * Builds the safe_storage preferences by wrapping the raw_storage preferences from the included
 * RawStorageModule with the key that StorageKeyProvider supplies.
 */
package de.rendavia.core.di.storage;

import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

import de.rendavia.core.clientid.StorageKeyProvider;
import de.rendavia.core.storage.CryptoSharedPreferencesWrapper;

import javax.inject.Named;

@Module(includes = RawStorageModule.class)
public abstract class SafeStorageModule {

    @Provides
    @Named("safe_storage")
    static SharedPreferences providePreferences(
            @Named("raw_storage") SharedPreferences preferences,
            StorageKeyProvider storageKeyProvider) {
        // The key is fetched each time this method runs, so each wrapper gets the key current at
        // that moment.
        return new CryptoSharedPreferencesWrapper(preferences, storageKeyProvider.getStorageKey());
    }

}
