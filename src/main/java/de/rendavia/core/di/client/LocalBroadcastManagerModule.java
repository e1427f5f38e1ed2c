/*
 * Exposes the LocalBroadcastManager for injection, obtained from LocalBroadcastManager.getInstance
 * with the injected Context.
 */
package de.rendavia.core.di.client;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.Module;
import dagger.Provides;

@Module
public abstract class LocalBroadcastManagerModule {

    @Provides
    static LocalBroadcastManager provideBroadcastManager(Context context) {
        return LocalBroadcastManager.getInstance(context);
    }
}
