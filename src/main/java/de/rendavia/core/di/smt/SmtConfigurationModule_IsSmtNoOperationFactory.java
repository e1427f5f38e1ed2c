/*
 * Supplies the named no-operation flag by reading it from the module instance the factory was
 * created with. Each get() asks the module again.
 */
package de.rendavia.core.di.smt;

import dagger.internal.Factory;

public final class SmtConfigurationModule_IsSmtNoOperationFactory implements Factory<Boolean> {
    private final SmtConfigurationModule module;

    public SmtConfigurationModule_IsSmtNoOperationFactory(SmtConfigurationModule module) {
        this.module = module;
    }

    /**
     * The primitive result is autoboxed because Factory is typed over Boolean.
     */
    public Boolean get() {
        return provideInstance(this.module);
    }

    public static Boolean provideInstance(SmtConfigurationModule module) {
        return proxyIsSmtNoOperation(module);
    }

    public static SmtConfigurationModule_IsSmtNoOperationFactory create(SmtConfigurationModule module) {
        return new SmtConfigurationModule_IsSmtNoOperationFactory(module);
    }

    /**
     * No null check is needed, since a primitive boolean cannot be null.
     */
    public static boolean proxyIsSmtNoOperation(SmtConfigurationModule instance) {
        return instance.isSmtNoOperation();
    }
}
