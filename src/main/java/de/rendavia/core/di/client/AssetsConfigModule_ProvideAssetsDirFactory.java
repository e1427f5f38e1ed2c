/*
 * Factory that produces the assets directory File by calling provideAssetsDir on a held
 * AssetsConfigModule, using a Context taken from its provider. The other AssetsConfigModule
 * factories need only the module object. This one needs a module instance because the directory
 * name is state set in that module's constructor, and it also needs a Context to locate the files
 * dir.
 */
package de.rendavia.core.di.client;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

public final class AssetsConfigModule_ProvideAssetsDirFactory implements Factory<File> {
    private final AssetsConfigModule module;

    private final Provider<Context> contextProvider;

    public AssetsConfigModule_ProvideAssetsDirFactory(AssetsConfigModule module,
            Provider<Context> contextProvider) {
        this.module = module;
        this.contextProvider = contextProvider;
    }

    @Override
    public File get() {
        return provideInstance(module, contextProvider);
    }

    public static File provideInstance(AssetsConfigModule module,
            Provider<Context> contextProvider) {
        // The Context is fetched from the provider on every call, and provideAssetsDir builds a
        // new File under the app files dir each time.
        return proxyProvideAssetsDir(module, contextProvider.get());
    }

    public static AssetsConfigModule_ProvideAssetsDirFactory create(AssetsConfigModule module,
            Provider<Context> contextProvider) {
        return new AssetsConfigModule_ProvideAssetsDirFactory(module, contextProvider);
    }

    public static File proxyProvideAssetsDir(AssetsConfigModule instance, Context context) {
        return Preconditions.checkNotNull(instance.provideAssetsDir(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
