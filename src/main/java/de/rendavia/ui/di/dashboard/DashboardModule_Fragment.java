/*
 * Connects DashboardFragment to dagger.android injection. A subcomponent built from
 * BaseFragmentModule, DashboardModule.FragmentModule and TicketTransferModule injects the
 * fragment. Its builder is stored in the injector-factory map under DashboardFragment's class key,
 * where the dispatching injector looks it up.
 */
package de.rendavia.ui.di.dashboard;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.dashboard.DashboardFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.di.tickettransfer.TicketTransferModule;

@Module(subcomponents = DashboardModule_Fragment.DashboardFragmentSubcomponent.class)
public abstract class DashboardModule_Fragment {
    /**
     * The class is never instantiated and only carries the module annotations.
     */
    private DashboardModule_Fragment() {
    }

    @Binds
    @IntoMap
    @ClassKey(DashboardFragment.class)
    abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(DashboardFragmentSubcomponent.Builder builder);

    /**
     * Each injection creates a new subcomponent, so objects from these three modules belong to one
     * fragment instance.
     */
    @Subcomponent(modules = {BaseFragmentModule.class, de.rendavia.ui.di.dashboard.DashboardModule.FragmentModule.class, TicketTransferModule.class})
    public interface DashboardFragmentSubcomponent extends AndroidInjector<DashboardFragment> {
        @Subcomponent.Builder
        abstract class Builder extends AndroidInjector.Builder<DashboardFragment> {
        }
    }
}
