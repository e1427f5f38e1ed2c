/*
 * Holds the Dagger bindings for the dashboard screen. The nested FragmentModule maps the
 * presenter, base fragment, order-list manager and order manager to implementations, and
 * DashboardModule_Fragment installs it in the fragment's subcomponent. Including
 * FavoriteProductTitleDialogModule brings the favorite-title dialog injector along.
 */
package de.rendavia.ui.di.dashboard;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.order.OrderManager;
import de.rendavia.ui.dashboard.DashboardContract;
import de.rendavia.ui.dashboard.DashboardFragment;
import de.rendavia.ui.dashboard.DashboardPresenterImpl;
import de.rendavia.ui.di.favorite.FavoriteProductTitleDialogModule;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.share.orderlist.OrderListManager;
import de.rendavia.ui.share.orderlist.OrderListManagerImpl;

import javax.inject.Named;

@Module(includes = FavoriteProductTitleDialogModule.class)
public abstract class DashboardModule {

    @Module
    abstract class FragmentModule {

        @Binds
        abstract DashboardContract.Presenter bindPresenter(final DashboardPresenterImpl presenter);

        /**
         * Code in the subcomponent that asks for a BaseFragment receives the DashboardFragment
         * being injected.
         */
        @Binds
        abstract BaseFragment bindFragment(final DashboardFragment fragment);

        @Binds
        abstract OrderListManager bindManager(final OrderListManagerImpl manager);

        @Binds
        abstract OrderManager orderManager(@Named("only_active_orders") final OrderManager orderCore);

    }

    abstract DashboardFragment fragment();
}
