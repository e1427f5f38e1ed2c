/*
 * Returns the app username stored in the given ClientConfigModule on each get, via the module's
 * getAppUsername method. No other dependency is involved.
 */
package de.rendavia.core.di.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientConfigModule_GetAppUsernameFactory implements Factory<String> {
    private final ClientConfigModule module;

    public ClientConfigModule_GetAppUsernameFactory(ClientConfigModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideInstance(module);
    }

    public static String provideInstance(ClientConfigModule module) {
        return proxyGetAppUsername(module);
    }

    public static ClientConfigModule_GetAppUsernameFactory create(ClientConfigModule module) {
        return new ClientConfigModule_GetAppUsernameFactory(module);
    }

    public static String proxyGetAppUsername(ClientConfigModule instance) {
        // A module constructed with a null username makes every get throw NullPointerException
        // with this message.
        return Preconditions.checkNotNull(instance.getAppUsername(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
