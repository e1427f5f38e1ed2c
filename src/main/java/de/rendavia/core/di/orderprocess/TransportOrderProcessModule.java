/*
 * Assembles the transport order process. It includes the order process manager, watcher and API
 * modules plus OrderApiModule, and adds one ProcessBinding to the OrderProcess binding set.
 */
package de.rendavia.core.di.orderprocess;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.core.di.order.OrderApiModule;
import de.rendavia.core.orderprocess.base.OrderProcess;
import de.rendavia.core.orderprocess.transport.TransportOrderProcessImplFactory;
import de.rendavia.core.process.ProcessBinding;

@Module(includes = {
        OrderProcessManagerModule.class,
        OrderProcessWatcherModule.class,
        OrderProcessApiModule.class,
        OrderApiModule.class
})
public abstract class TransportOrderProcessModule {

    @Provides
    @IntoSet
    static ProcessBinding<OrderProcess> bindProcessFactory(TransportOrderProcessImplFactory factory) {
        // Pairs the transport factory with the "_Default" key.
        return new ProcessBinding<>("_Default", factory);
    }

}
