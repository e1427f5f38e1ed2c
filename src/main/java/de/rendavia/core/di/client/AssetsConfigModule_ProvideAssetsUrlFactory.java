/*
 * Returns the assets URL string stored in the given AssetsConfigModule each time get is called,
 * with no dependency beyond the module.
 */
package de.rendavia.core.di.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AssetsConfigModule_ProvideAssetsUrlFactory implements Factory<String> {
    private final AssetsConfigModule module;

    public AssetsConfigModule_ProvideAssetsUrlFactory(AssetsConfigModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideInstance(module);
    }

    public static String provideInstance(AssetsConfigModule module) {
        return proxyProvideAssetsUrl(module);
    }

    public static AssetsConfigModule_ProvideAssetsUrlFactory create(AssetsConfigModule module) {
        return new AssetsConfigModule_ProvideAssetsUrlFactory(module);
    }

    public static String proxyProvideAssetsUrl(AssetsConfigModule instance) {
        // The URL field is assigned straight from the constructor argument, so a module built with
        // a null URL fails here with NullPointerException.
        return Preconditions.checkNotNull(instance.provideAssetsUrl(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
