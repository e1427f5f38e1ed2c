/*
 * Returns the tenant string stored in the given ClientConfigModule on each get, via provideTenant.
 * No other dependency is involved.
 */
package de.rendavia.core.di.client;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ClientConfigModule_ProvideTenantFactory implements Factory<String> {
    private final ClientConfigModule module;

    public ClientConfigModule_ProvideTenantFactory(ClientConfigModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideInstance(module);
    }

    public static String provideInstance(ClientConfigModule module) {
        return proxyProvideTenant(module);
    }

    public static ClientConfigModule_ProvideTenantFactory create(ClientConfigModule module) {
        return new ClientConfigModule_ProvideTenantFactory(module);
    }

    public static String proxyProvideTenant(ClientConfigModule instance) {
        // A module constructed with a null tenant makes every get throw NullPointerException with
        // this message.
        return Preconditions.checkNotNull(instance.provideTenant(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
