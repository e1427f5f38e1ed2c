/*
 * Supplies a String name to the dependency graph by asking the held SqliteDatabaseModule for it.
 * Both get() and the static provideInstance go through proxyProvideName, which throws a
 * NullPointerException with the given message when the module returns null.
 */
package de.rendavia.core.di.db;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SqliteDatabaseModule_ProvideNameFactory implements Factory<String> {
    private final SqliteDatabaseModule module;

    public SqliteDatabaseModule_ProvideNameFactory(SqliteDatabaseModule module) {
        this.module = module;
    }

    @Override
    public String get() {
        return provideInstance(module);
    }

    public static String provideInstance(SqliteDatabaseModule module) {
        return proxyProvideName(module);
    }

    public static SqliteDatabaseModule_ProvideNameFactory create(SqliteDatabaseModule module) {
        return new SqliteDatabaseModule_ProvideNameFactory(module);
    }

    public static String proxyProvideName(SqliteDatabaseModule instance) {
        // Nothing is cached here, so each get() calls provideName again and returns whatever it
        // yields that time.
        return Preconditions.checkNotNull(instance.provideName(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
