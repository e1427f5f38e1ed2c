/*
 * Supplies the SMT server environment by delegating to the module instance given at creation, and
 * rejects a null value.
 */
package de.rendavia.core.di.smt;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.smt.SmtManager;

public final class SmtConfigurationModule_SmtServerEnvironmentFactory implements Factory<SmtManager.SmtServerEnvironment> {
    private final SmtConfigurationModule module;

    public SmtConfigurationModule_SmtServerEnvironmentFactory(SmtConfigurationModule module) {
        this.module = module;
    }

    /**
     * Nothing is cached: each call re-reads the module, which returns the same final field every
     * time.
     */
    public SmtManager.SmtServerEnvironment get() {
        return provideInstance(this.module);
    }

    public static SmtManager.SmtServerEnvironment provideInstance(SmtConfigurationModule module) {
        return proxySmtServerEnvironment(module);
    }

    public static SmtConfigurationModule_SmtServerEnvironmentFactory create(SmtConfigurationModule module) {
        return new SmtConfigurationModule_SmtServerEnvironmentFactory(module);
    }

    /**
     * Throws NullPointerException if the module was built with a null environment, because
     * smtServerEnvironment() returns the field unchanged.
     */
    public static SmtManager.SmtServerEnvironment proxySmtServerEnvironment(SmtConfigurationModule instance) {
        return Preconditions.checkNotNull(instance.smtServerEnvironment(), "Cannot return null from a non-@Nullable @Provides method");
    }
}
