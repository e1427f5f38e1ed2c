/*
 * Dagger bindings for the asset pipeline. An OkHttpClient built with the @Named("assets")
 * interceptors, a thread pool sized by "assets_max_parallel_downloads" and the "assets_url" base
 * URL are combined into an assets Retrofit that creates AssetApi. The module also binds the
 * manager, task and message interfaces to their implementations. It registers AssetManagerImpl as
 * an ApplicationFocusListener and AssetSchema as a SqliteSchema set entry.
 */
package de.rendavia.core.di.assetpipe;

import dagger.Binds;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.IntoSet;
import dagger.multibindings.Multibinds;

import de.rendavia.core.assetpipe.AssetApi;
import de.rendavia.core.assetpipe.AssetManager;
import de.rendavia.core.assetpipe.AssetManagerImpl;
import de.rendavia.core.assetpipe.db.AssetSchema;
import de.rendavia.core.assetpipe.task.AssetCleanupTask;
import de.rendavia.core.assetpipe.task.AssetCleanupTaskImpl;
import de.rendavia.core.assetpipe.task.ManifestUpdateTask;
import de.rendavia.core.assetpipe.task.ManifestUpdateTaskImpl;
import de.rendavia.core.assetpipe.text.AssetMessageManager;
import de.rendavia.core.assetpipe.text.AssetMessageManagerImpl;
import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.db.SqliteSchema;
import de.rendavia.core.di.http.DefaultHttpModule;
import de.rendavia.core.http.interceptor.OrderedInterceptor;
import de.rendavia.core.http.interceptor.OrderedInterceptorUtils;

import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.inject.Named;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

/**
 * Contains all modules that need to be registered for Dependency Injection (Dagger).
 */
@dagger.Module(includes = DefaultHttpModule.class)
public abstract class AssetPipelineModule {

    /**
     * Adds the asset interceptors to the injected builder, which changes that builder, and then
     * builds; an empty set adds nothing.
     */
    @Provides
    @Named("assets")
    static OkHttpClient provideHttpClient(
            OkHttpClient.Builder builder,
            @Named("assets") Set<OrderedInterceptor> interceptors) {
        OrderedInterceptorUtils.addToBuilder(builder, interceptors);
        return builder.build();
    }

    /**
     * Core and maximum size are both parallel and the queue never fills, so the pool never grows
     * past parallel threads. For example, with parallel = 3, three tasks run and a fourth waits in
     * the queue until one of them finishes.
     */
    @Provides
    @Named("assets")
    static ThreadPoolExecutor provideThreadPool(@Named("assets_max_parallel_downloads") int parallel) {
        // Core threads may time out, so idle threads end after 5000 ms. The queue is unbounded, so
        // submissions are never rejected. A parallel value below 1 makes the constructor throw
        // IllegalArgumentException.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(parallel, parallel, 5000L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Callbacks of asynchronous calls run on the asset thread pool instead of Retrofit's default
     * executor. No converter or call adapter factory is added, so AssetApi is limited to the types
     * Retrofit handles by itself. validateEagerly checks each AssetApi method when create() runs.
     */
    @Provides
    @Named("assets")
    static Retrofit provideRetrofit(@Named("assets") OkHttpClient client,
                                    @Named("assets_url") String url,
                                    @Named("assets") ThreadPoolExecutor executor) {
        return new Retrofit.Builder()
                .client(client)
                .callbackExecutor(executor)
                .baseUrl(url)
                .validateEagerly(true)
                .build();
    }

    @Provides
    @Reusable
    static AssetApi provideAssetApi(@Named("assets") Retrofit retrofit) {
        return retrofit.create(AssetApi.class);
    }

    @Binds
    abstract AssetManager bindAssetManager(AssetManagerImpl impl);

    @Binds
    abstract AssetCleanupTask bindCleanupTask(AssetCleanupTaskImpl impl);

    /**
     * AssetManagerImpl is bound twice, once as AssetManager and once into the
     * ApplicationFocusListener set. Both bindings share one object only if that class is scoped.
     */
    @Binds
    @IntoSet
    abstract ApplicationFocusListener bindFocusListener(AssetManagerImpl impl);

    @Binds
    abstract ManifestUpdateTask bindManifestTask(ManifestUpdateTaskImpl impl);

    @Binds
    abstract AssetMessageManager bindMessageManager(AssetMessageManagerImpl impl);

    @Binds
    @IntoSet
    abstract SqliteSchema bindSchema(AssetSchema impl);

    /**
     * Lets the "assets" interceptor set resolve to an empty set when nothing contributes to it.
     */
    @Multibinds
    @Named("assets")
    abstract Set<OrderedInterceptor> multibindsInterceptors();
}
