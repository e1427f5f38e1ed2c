package de.rendavia.core.di.client;

import android.content.Context;
import android.os.Handler;

import dagger.Module;
import dagger.Provides;

import javax.inject.Named;

/**
 * Dagger module to provide a handler that posts on the main-thread.
 */
@Module
public abstract class MainHandlerModule {

    @Provides
    @Named("main")
    static Handler provideHandler(Context context) {
        // Bound to the main looper, so posted work runs on the main thread whatever thread injects
        // it. A new Handler is created each time.
        return new Handler(context.getMainLooper());
    }
}
