/*
 * Registers the injector for OrderListFragment by putting the subcomponent builder into the
 * class-keyed AndroidInjector.Factory map. The subcomponent injects the fragment with
 * BaseFragmentModule, OrderListModule.FragmentModule and TicketTransferModule.
 */
package de.rendavia.ui.di.orderlist;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.di.tickettransfer.TicketTransferModule;
import de.rendavia.ui.orderlist.OrderListFragment;

@Module(subcomponents = {
        OrderListModule_ContributeInjector.OrderListFragmentSubcomponent.class
})
public abstract class OrderListModule_ContributeInjector {

    private OrderListModule_ContributeInjector() {
    }

    @Binds
    @IntoMap
    @ClassKey(OrderListFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(OrderListFragmentSubcomponent.Builder builder);

    // TicketTransferModule is installed beside the list's own module, so its bindings are visible
    // to the fragment. A binding it shares with FragmentModule would be a duplicate and fail the
    // graph.
    @Subcomponent(
            modules = {
                    BaseFragmentModule.class, OrderListModule.FragmentModule.class, TicketTransferModule.class
            }
    )
    public interface OrderListFragmentSubcomponent extends AndroidInjector<OrderListFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<OrderListFragment> {
        }
    }
}
