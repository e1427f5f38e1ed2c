/*
 * Binds the ProcessManager for payment processes to ProcessManagerImpl and declares a map of
 * payment Process factories keyed by String.
 */
package de.rendavia.core.di.payment.base;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.Multibinds;

import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.ProcessManagerImpl;
import de.rendavia.core.process.api.Process;
import de.rendavia.core.process.api.ProcessManager;

import java.util.Map;

@Module
public abstract class PaymentProcessManagerModule {

    /**
     * Multibinds lets that map be injected even when no module contributes an entry, in which case
     * it is empty.
     */
    @Multibinds
    @SuppressWarnings("UnusedDeclaration")
    abstract Map<String, Process.Factory<PaymentProcess>> multibindsProcessFactories();

    @Binds
    abstract ProcessManager<PaymentProcess> bindManager(ProcessManagerImpl<PaymentProcess> manager);

}
