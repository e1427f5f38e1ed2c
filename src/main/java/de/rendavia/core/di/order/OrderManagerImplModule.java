/*
 * Registers two differently configured OrderManagerImpl instances, named all_orders and
 * only_active_orders. Each is exposed as an OrderManager and added to the ApplicationFocusListener
 * set. Each named provider takes an OrderManagerImpl, sets its active-tickets flag and is
 * application-scoped, so the configured object is reused. The module also binds the order schema
 * into the SQLite schema set and picks the implementations for ticket transfer and order update
 * tasks.
 */
package de.rendavia.core.di.order;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.db.SqliteSchema;
import de.rendavia.core.order.OrderManager;
import de.rendavia.core.order.OrderManagerImpl;
import de.rendavia.core.order.OrderSchema;
import de.rendavia.core.order.OrderUpdateTask;
import de.rendavia.core.order.OrderUpdateTaskFactory;
import de.rendavia.core.order.TicketTransferService;
import de.rendavia.core.order.TicketTransferServiceImpl;

import javax.inject.Named;
import de.rendavia.core.di.scope.ApplicationScope;

/**
 * Module that provides access to the {@link OrderManagerImpl}.
 */
@Module
public abstract class OrderManagerImplModule {

    /**
     * Blocks instantiation; every binding here is abstract or static.
     */
    private OrderManagerImplModule() {
    }

    @Binds
    @IntoSet
    abstract SqliteSchema bindSchema(OrderSchema schema);

    @Binds
    @Named("all_orders")
    abstract OrderManager managerImplWithAll(@Named("all_orders") OrderManagerImpl impl);

    @Provides
    @ApplicationScope
    @Named("all_orders")
    static OrderManagerImpl managerWithAll(OrderManagerImpl manager) {
        // The flag is set before the object is returned, so consumers never see it unconfigured.
        manager.setHasOnlyActiveTickets(false);
        return manager;
    }

    @Binds
    @IntoSet
    abstract ApplicationFocusListener focusListenerForAll(@Named("all_orders") OrderManagerImpl impl);

    @Binds
    @Named("only_active_orders")
    abstract OrderManager managerImplWithOnlyActive(@Named("only_active_orders") OrderManagerImpl impl);

    @Provides
    @ApplicationScope
    @Named("only_active_orders")
    static OrderManagerImpl managerWithOnlyActive(OrderManagerImpl manager) {
        manager.setHasOnlyActiveTickets(true);
        return manager;
    }

    /**
     * Both named instances join the focus listener set, so each one is notified separately.
     */
    @Binds
    @IntoSet
    abstract ApplicationFocusListener focusListenerForOnlyActive(@Named("only_active_orders") OrderManagerImpl impl);

    @Binds
    abstract TicketTransferService transferService(TicketTransferServiceImpl service);

    @Binds
    abstract OrderUpdateTask.Factory bindTaskFactory(OrderUpdateTaskFactory factory);
}
