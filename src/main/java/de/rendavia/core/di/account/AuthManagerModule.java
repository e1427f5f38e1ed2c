/*
 * Dagger bindings for the OAuth HTTP stack. An OkHttpClient is built from an injected builder plus
 * the @Named("oauth") interceptor set, and it feeds an @OAuth Retrofit that creates AccountApi.
 * AccountManagementApi is created from the unqualified Retrofit binding instead. AuthInterceptor
 * goes into the separate "mobileapi" interceptor set, not into the OAuth client.
 */
package de.rendavia.core.di.account;

import com.google.gson.Gson;

import dagger.Binds;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.IntoSet;
import dagger.multibindings.Multibinds;

import de.rendavia.core.auth.AccountApi;
import de.rendavia.core.auth.AccountManagementApi;
import de.rendavia.core.auth.AuthManager;
import de.rendavia.core.auth.AuthManagerImpl;
import de.rendavia.core.di.crypto.OAuth;
import de.rendavia.core.di.http.DefaultHttpModule;
import de.rendavia.core.di.storage.StorageImplModule;
import de.rendavia.core.http.interceptor.OrderedInterceptor;
import de.rendavia.core.http.interceptor.OrderedInterceptorUtils;
import de.rendavia.core.oauth.AuthInterceptor;

import java.util.Set;

import javax.inject.Named;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Contains all modules that need to be registered for Dependency Injection (Dagger).
 */
@dagger.Module(includes = {DefaultHttpModule.class, StorageImplModule.class})
public abstract class AuthManagerModule {

    // Adds the OAuth interceptors to the supplied builder, which changes that builder, and then
    // builds. With an empty set the client keeps only what the builder already had.
    @Provides
    @OAuth
    static OkHttpClient provideOAuthHttpClient(OkHttpClient.Builder builder, @Named("oauth") Set<OrderedInterceptor> interceptors) {
        OrderedInterceptorUtils.addToBuilder(builder, interceptors);
        return builder.build();
    }

    // validateEagerly makes create() check every service method at once, so a bad interface
    // declaration fails during injection rather than on the first call.
    @Provides
    @Reusable
    @OAuth
    static Retrofit provideOAuthRetrofit(@OAuth OkHttpClient client, Gson gson, @Named("base_url") String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .validateEagerly(true)
                .build();
    }

    @Provides
    @Reusable
    static AccountApi proviceAccountApi(@OAuth Retrofit retrofit) {
        return retrofit.create(AccountApi.class);
    }

    @Provides
    @Reusable
    static AccountManagementApi accountManagementApi(Retrofit retrofit) {
        return retrofit.create(AccountManagementApi.class);
    }

    @Binds
    @IntoSet
    @Named("mobileapi")
    abstract OrderedInterceptor authInterceptor(AuthInterceptor impl);

    @Binds
    abstract AuthManager bindAuthManager(AuthManagerImpl impl);

    // Declares the "oauth" set so that it resolves to an empty set when nothing contributes to it.
    @Multibinds
    @Named("oauth")
    abstract Set<OrderedInterceptor> multibindsInterceptors();
}
