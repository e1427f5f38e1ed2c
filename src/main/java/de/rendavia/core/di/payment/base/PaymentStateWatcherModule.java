/*
 * Has payment process state watched by polling: PollingProcessStateWatcher serves as the
 * ProcessStateWatcher and PaymentProcessUpdateFactory as the ProcessUpdateFactory, both typed to
 * PaymentProcessDto.
 */
package de.rendavia.core.di.payment.base;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.payment.base.PaymentProcessUpdateFactory;
import de.rendavia.core.process.api.state.ProcessStateWatcher;
import de.rendavia.core.process.api.state.ProcessUpdateFactory;
import de.rendavia.core.process.state.PollingProcessStateWatcher;

/**
 * Including PaymentProcessManagerModule here as well as in PaymentProcessModule is harmless, since
 * Dagger installs each module once per component.
 */
@Module(includes = PaymentProcessManagerModule.class)
public abstract class PaymentStateWatcherModule {

    @Binds
    abstract ProcessStateWatcher<PaymentProcessDto> bindProcessStateWatcher(
            PollingProcessStateWatcher<PaymentProcessDto> impl);

    @Binds
    abstract ProcessUpdateFactory<PaymentProcessDto> bindUpdateCallFactory(
            PaymentProcessUpdateFactory impl);

}
