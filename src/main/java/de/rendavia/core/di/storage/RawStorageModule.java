/*
 * Supplies the app's plain SharedPreferences under the name raw_storage, which SafeStorageModule
 * then wraps for its safe_storage binding.
 */
package de.rendavia.core.di.storage;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

@Module
public abstract class RawStorageModule {

    /**
     * Preferences file name; changing it points every raw_storage consumer at a new, empty file.
     */
    private static final String PREFS_NAME = "eos.mobileshop";

    @Provides
    @Named("raw_storage")
    static SharedPreferences providePreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

}
