/*
 * Adds one ActionProvider to a Dagger set: a SimpleFragmentActionProvider keyed "settings" and
 * tagged "account" and "settings", whose createFragment returns a fresh SettingsFragment each
 * time. Including SettingsModule brings that fragment's module into the same graph.
 */
package de.rendavia.ui.di.settings;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.settings.SettingsFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

@Module(includes = SettingsModule.class)
public abstract class SettingsActionModule {

    // Provides the settings action
    @Provides
    @Reusable
    @IntoSet
    static ActionProvider provideSettingsAction() {
        return new SimpleFragmentActionProvider("settings") {
            @Override
            protected Fragment createFragment() {
                return new SettingsFragment();
            }
        }.tag("account", "settings");
    }
}
