/*
 * Wires the mobile api client: the "mobileapi" interceptor set is applied to an OkHttpClient
 * builder, the built client backs a Retrofit with the base URL and JSON converter, and Retrofit
 * returns RxJava2 types. DateInterceptor and TenantInterceptor go into both the "mobileapi" and
 * "oauth" sets.
 */
package de.rendavia.core.di.http;

import android.os.Handler;
import android.os.Looper;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.IntoSet;
import dagger.multibindings.Multibinds;

import de.rendavia.core.di.client.GsonModule;
import de.rendavia.core.http.interceptor.DateInterceptor;
import de.rendavia.core.http.interceptor.OrderedInterceptor;
import de.rendavia.core.http.interceptor.OrderedInterceptorUtils;
import de.rendavia.core.http.interceptor.TenantInterceptor;

import java.util.Set;

import javax.inject.Named;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * This module provides access to the mobile api.
 */
@Module(includes = {DefaultHttpModule.class, GsonModule.class})
public abstract class MobileApiModule {

    // Declares the "mobileapi" set so it can be injected even when no module adds elements to it.
    @Multibinds
    @Named("mobileapi")
    abstract Set<OrderedInterceptor> multibindsInterceptors();

    @Binds
    @IntoSet
    @Named("mobileapi")
    abstract OrderedInterceptor bindMobileApiDateInterceptor(DateInterceptor interceptor);

    @Binds
    @IntoSet
    @Named("mobileapi")
    abstract OrderedInterceptor bindMobileApiTenantInterceptor(TenantInterceptor interceptor);

    // The same two interceptors also join the "oauth" set; this module itself never reads that
    // set.
    @Binds
    @IntoSet
    @Named("oauth")
    abstract OrderedInterceptor bindOAuthDateInterceptor(DateInterceptor interceptor);

    @Binds
    @IntoSet
    @Named("oauth")
    abstract OrderedInterceptor bindOAuthTenantInterceptor(TenantInterceptor interceptor);

    @Provides
    static OkHttpClient provideOkHttpClient(OkHttpClient.Builder okHttpBuilder,
                                            @Named("mobileapi") Set<OrderedInterceptor> interceptors
    ) {
        // The builder is changed in place before build(); the client is not scoped, so each
        // request for it builds a new one.
        OrderedInterceptorUtils.addToBuilder(okHttpBuilder, interceptors);
        return okHttpBuilder.build();
    }

    // @Reusable lets Dagger keep and reuse a Retrofit, without promising a single instance.
    @Provides
    @Reusable
    static Retrofit provideMobileApiRetrofit(OkHttpClient okHttpClient,
                                             @Named("mobileapi") Converter.Factory retrofitJsonConverterFactory,
                                             @Named("base_url") String baseUrl
    ) {
        // baseUrl needs a path ending in a slash, so /v1/ works and /v1 throws
        // IllegalArgumentException; validateEagerly makes create() check every service method up
        // front instead of on first call.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(retrofitJsonConverterFactory)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()) // use rxjava2 adapter
                // callbacks of enqueued calls on the main thread, as Retrofit delivers them on a
                // device, also where it can't tell that it runs on Android
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .validateEagerly(true)
                .build();
    }
}
