/*
 * Groups the order list bindings. The outer module pulls in PaymentListConnectorModule. The nested
 * FragmentModule is installed in the order list fragment subcomponent and maps the manager,
 * presenter and fragment types to their implementations.
 */
package de.rendavia.ui.di.orderlist;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.di.payment.PaymentListConnectorModule;
import de.rendavia.core.order.OrderManager;
import de.rendavia.ui.orderlist.OrderListContract;
import de.rendavia.ui.orderlist.OrderListFragment;
import de.rendavia.ui.orderlist.OrderListPresenterImpl;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.orderlist.OrderListManager;
import de.rendavia.ui.share.orderlist.OrderListManagerImpl;

import javax.inject.Named;

/**
 * Dagger2 module for the order list
 */
@Module(includes = PaymentListConnectorModule.class)
public abstract class OrderListModule {

    // Injector subcomponent is declared in OrderListModule_ContributeInjector
    abstract OrderListFragment contributeInjector();

    @Module
    static abstract class FragmentModule {

        @Binds
        abstract OrderListManager bindManager(OrderListManagerImpl orderListManager);

        @Binds
        abstract OrderListContract.OrderListPresenter bindPresenter(OrderListPresenterImpl presenter);

        /**
         * Shared code that asks for BaseFragment receives the injected OrderListFragment.
         */
        @Binds
        abstract BaseFragment bindFragment(OrderListFragment orderListFragment);

        @Binds
        abstract OrderManager orderManager(@Named("all_orders") OrderManager orderManager);
    }
}
