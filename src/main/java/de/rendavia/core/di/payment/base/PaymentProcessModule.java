/*
 * Binds the state factory and state data accessor for PaymentProcessDto, and pulls in the state
 * watcher and process manager modules so one include sets up payment process handling.
 */
package de.rendavia.core.di.payment.base;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.payment.base.PaymentStateDataAccessor;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.process.api.state.StateDataAccessor;
import de.rendavia.core.process.state.ProcessStateFactoryImpl;

@Module(includes = {
        PaymentStateWatcherModule.class,
        PaymentProcessManagerModule.class
})
public abstract class PaymentProcessModule {

    // The generic ProcessStateFactoryImpl is reused, typed to PaymentProcessDto.
    @Binds
    abstract ProcessStateFactory<PaymentProcessDto> bindStateFactory(
            ProcessStateFactoryImpl<PaymentProcessDto> impl);

    @Binds
    abstract StateDataAccessor<PaymentProcessDto> bindDataAccessor(
            PaymentStateDataAccessor impl);

}
