/*
 * Returns the library version string stored in the given ClientConfigModule on each get, via
 * provideLibVersion. No other dependency is involved.
 */
package de.rendavia.core.di.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientConfigModule_ProvideLibVersionFactory implements Factory<String> {
    private final ClientConfigModule module;

    public ClientConfigModule_ProvideLibVersionFactory(ClientConfigModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideInstance(module);
    }

    public static String provideInstance(ClientConfigModule module) {
        return proxyProvideLibVersion(module);
    }

    public static ClientConfigModule_ProvideLibVersionFactory create(ClientConfigModule module) {
        return new ClientConfigModule_ProvideLibVersionFactory(module);
    }

    public static String proxyProvideLibVersion(ClientConfigModule instance) {
        // A module constructed with a null version makes every get throw NullPointerException with
        // this message.
        return Preconditions.checkNotNull(instance.provideLibVersion(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
