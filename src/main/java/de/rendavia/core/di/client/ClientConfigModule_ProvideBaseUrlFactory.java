/*
 * Dagger factory that supplies the base URL string by calling provideBaseUrl on the given
 * ClientConfigModule each time get() runs.
 */
package de.rendavia.core.di.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientConfigModule_ProvideBaseUrlFactory implements Factory<String> {
    private final ClientConfigModule module;

    public ClientConfigModule_ProvideBaseUrlFactory(ClientConfigModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideInstance(module);
    }

    public static String provideInstance(ClientConfigModule module) {
        return proxyProvideBaseUrl(module);
    }

    public static ClientConfigModule_ProvideBaseUrlFactory create(ClientConfigModule module) {
        return new ClientConfigModule_ProvideBaseUrlFactory(module);
    }

    public static String proxyProvideBaseUrl(ClientConfigModule instance) {
        // A null base URL is rejected here with this message, since the provider method is not
        // marked @Nullable.
        return Preconditions.checkNotNull(instance.provideBaseUrl(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
