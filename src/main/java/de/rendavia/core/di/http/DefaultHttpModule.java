package de.rendavia.core.di.http;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;

/**
 * Provides a fresh OkHttp builder for each client; the api modules add their interceptors to it.
 */
@Module
public abstract class DefaultHttpModule {

    @Provides
    static OkHttpClient.Builder okHttpBuilder() {
        return new OkHttpClient.Builder();
    }
}
