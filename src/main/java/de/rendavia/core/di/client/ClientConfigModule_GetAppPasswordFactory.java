/*
 * Returns the app password stored in the given ClientConfigModule on each get, via the module's
 * getAppPassword method. No other dependency is involved.
 */
package de.rendavia.core.di.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientConfigModule_GetAppPasswordFactory implements Factory<String> {
    private final ClientConfigModule module;

    public ClientConfigModule_GetAppPasswordFactory(ClientConfigModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideInstance(module);
    }

    public static String provideInstance(ClientConfigModule module) {
        return proxyGetAppPassword(module);
    }

    public static ClientConfigModule_GetAppPasswordFactory create(ClientConfigModule module) {
        return new ClientConfigModule_GetAppPasswordFactory(module);
    }

    public static String proxyGetAppPassword(ClientConfigModule instance) {
        // A module constructed with a null password makes every get throw NullPointerException
        // with this message.
        return Preconditions.checkNotNull(instance.getAppPassword(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
