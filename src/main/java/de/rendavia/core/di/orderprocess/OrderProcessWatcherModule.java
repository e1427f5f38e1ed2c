/*
 * Selects how order process state is observed: PollingProcessStateWatcher serves as the
 * ProcessStateWatcher for OrderStateDto, and OrderProcessUpdateFactory as its
 * ProcessUpdateFactory. Including OrderProcessApiModule brings the OrderProcessApi binding with
 * it.
 */
package de.rendavia.core.di.orderprocess;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.model.orderprocess.OrderStateDto;
import de.rendavia.core.orderprocess.base.OrderProcessUpdateFactory;
import de.rendavia.core.process.api.state.ProcessStateWatcher;
import de.rendavia.core.process.api.state.ProcessUpdateFactory;
import de.rendavia.core.process.state.PollingProcessStateWatcher;

@Module(includes = {OrderProcessApiModule.class})
public abstract class OrderProcessWatcherModule {

    @Binds
    abstract ProcessStateWatcher<OrderStateDto> bindWatcher(
            PollingProcessStateWatcher<OrderStateDto> watcher);

    @Binds
    abstract ProcessUpdateFactory<OrderStateDto> bindCallFactory(OrderProcessUpdateFactory factory);

}
