/*
 * Contributes one entry to the Dagger set of ActionProvider objects: a provider keyed "dashboard"
 * that creates a new DashboardFragment each time it is asked. Including DashboardModule registers
 * the fragment's injector alongside the action.
 */
package de.rendavia.ui.di.dashboard;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.dashboard.DashboardFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.FragmentAction;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

@Module(includes = DashboardModule.class)
public abstract class DashboardActionModule {

    @Provides
    @IntoSet
    static ActionProvider action() {
        return new SimpleFragmentActionProvider("dashboard") {
            @Override
            protected Fragment createFragment() {
                return new DashboardFragment();
            }
        }.autoClear(FragmentAction.CLEAR_GROUP_INCLUSIVE, "dashboard", "dashboard");
    }
}
