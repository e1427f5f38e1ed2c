/*
 * Contributes the order list entry to the set of ActionProviders. The provider is named
 * "orderlist", tagged "order" and "orderlist", and creates an OrderListFragment when asked.
 * Including OrderListModule brings its bindings along wherever this action module is installed.
 */
package de.rendavia.ui.di.orderlist;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.orderlist.OrderListFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

/**
 * Dagger2 module providing the order list action, see {@link OrderListModule}.
 */
@Module(includes = {OrderListModule.class})
public abstract class OrderListActionModule {

    @Provides
    @IntoSet
    static ActionProvider provideAction() {
        // A new OrderListFragment is made on each createFragment call, so no fragment instance is
        // shared between uses.
        return new SimpleFragmentActionProvider("orderlist") {
            @Override
            protected Fragment createFragment() {
                return new OrderListFragment();
            }
        }.tag("order", "orderlist");
    }
}
