/*
 * Contributes an ActionProvider keyed "stationsearch" to the set that ActionRegistryModule turns
 * into its key map, and includes StationSearchModule.
 */
package de.rendavia.ui.di.stationsearch;

import androidx.fragment.app.Fragment;

import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;
import de.rendavia.ui.stationsearch.StationSearchFragment;

@dagger.Module(
        includes = {
                StationSearchModule.class
        }
)
public abstract class StationSearchActionModule {

    @Provides
    @IntoSet
    static ActionProvider provideAction() {
        // Each call creates a new provider. Its anonymous subclass returns a fresh
        // StationSearchFragment on every createFragment call.
        return new SimpleFragmentActionProvider("stationsearch") {
            @Override
            protected Fragment createFragment() {
                return new StationSearchFragment();
            }
        };
    }

}
