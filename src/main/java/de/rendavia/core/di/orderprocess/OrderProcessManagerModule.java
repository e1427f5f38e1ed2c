/*
 * Fixes the generic process framework to OrderProcess and OrderStateDto. ProcessManagerImpl
 * becomes the order ProcessManager, ProcessStateFactoryImpl the state factory, and
 * OrderStateDataAccessor the data accessor.
 */
package de.rendavia.core.di.orderprocess;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.Multibinds;

import de.rendavia.core.model.orderprocess.OrderStateDto;
import de.rendavia.core.orderprocess.base.OrderProcess;
import de.rendavia.core.orderprocess.base.OrderStateDataAccessor;
import de.rendavia.core.process.ProcessManagerImpl;
import de.rendavia.core.process.api.ProcessManager;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.process.api.state.StateDataAccessor;
import de.rendavia.core.process.state.ProcessStateFactoryImpl;

import java.util.Map;

@Module
public abstract class OrderProcessManagerModule {

    @Binds
    abstract ProcessManager<OrderProcess> bindManager(ProcessManagerImpl<OrderProcess> processManager);

    /**
     * Declares the string-keyed map of process factories so that it can be injected even when no
     * entry is contributed, in which case it is empty.
     */
    @Multibinds
    abstract Map<String, de.rendavia.core.process.api.Process.Factory<OrderProcess>> multibindsProcessFactories();

    @Binds
    abstract ProcessStateFactory<OrderStateDto> bindStateFactory(
            ProcessStateFactoryImpl<OrderStateDto> factory);

    @Binds
    abstract StateDataAccessor<OrderStateDto> bindAccessor(OrderStateDataAccessor impl);

}
