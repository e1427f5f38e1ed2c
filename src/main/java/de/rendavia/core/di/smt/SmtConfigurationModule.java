/*
 * Module that holds two values passed in at construction, a server environment and a no-operation
 * flag. It exposes both as bindings so the rest of the graph can read them.
 */
package de.rendavia.core.di.smt;

import dagger.Module;
import dagger.Provides;

import de.rendavia.core.smt.SmtManager;

import javax.inject.Named;

@Module
public class SmtConfigurationModule {
    private final SmtManager.SmtServerEnvironment mSmtServerEnvironment;
    private final boolean mSmtNoOperation;

    /**
     * @param smtServerEnvironment the server environment the smt manager should use.
     */
    public SmtConfigurationModule(SmtManager.SmtServerEnvironment smtServerEnvironment) {
        this.mSmtServerEnvironment = smtServerEnvironment;
        this.mSmtNoOperation = false;
    }

    public SmtConfigurationModule(SmtManager.SmtServerEnvironment smtServerEnvironment,
                                  boolean smtNoOperation) {
        this.mSmtServerEnvironment = smtServerEnvironment;
        this.mSmtNoOperation = smtNoOperation;
    }

    /**
     * Returns the environment exactly as given. A null passed to the constructor surfaces only
     * when this binding is requested, as a NullPointerException from its factory.
     */
    @Provides
    SmtManager.SmtServerEnvironment smtServerEnvironment() {
        return mSmtServerEnvironment;
    }

    /**
     * Named qualifier keeps this boolean apart from other boolean bindings; consumers must use the
     * same "smt_no_operation" string.
     */
    @Provides
    @Named("smt_no_operation")
    boolean isSmtNoOperation() {
        return mSmtNoOperation;
    }
}
