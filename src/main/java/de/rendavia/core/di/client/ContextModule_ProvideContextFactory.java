/*
 * Supplies an Android Context to the dependency graph by asking the held ContextModule for it.
 * Both get() and the static provideInstance go through proxyProvideContext, which throws a
 * NullPointerException with the given message when the module returns null.
 */
package de.rendavia.core.di.client;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextModule_ProvideContextFactory implements Factory<Context> {
    private final ContextModule module;

    public ContextModule_ProvideContextFactory(ContextModule module) {
        this.module = module;
    }

    @Override
    public Context get() {
        return provideInstance(module);
    }

    public static Context provideInstance(ContextModule module) {
        return proxyProvideContext(module);
    }

    public static ContextModule_ProvideContextFactory create(ContextModule module) {
        return new ContextModule_ProvideContextFactory(module);
    }

    public static Context proxyProvideContext(ContextModule instance) {
        // Nothing is cached here, so each get() calls provideContext again and returns whatever it
        // yields that time.
        return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
