/*
 * Adds to Dagger's set of ActionProvider an action keyed "sepaconfiguration" and tagged "payment"
 * and "sepaconfiguration" that opens a new SepaConfigurationFragment; the included
 * SepaConfigurationModule supplies that fragment's injector.
 */
package de.rendavia.ui.di.sepaconfig;

import androidx.fragment.app.Fragment;

import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.sepaconfig.SepaConfigurationFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

@dagger.Module(includes = { SepaConfigurationModule.class })
public abstract class SepaConfigurationActionModule {

    // Unscoped, so each set request runs this method and builds a new provider.
    @Provides
    @IntoSet
    static ActionProvider provideAction() {
        return new SimpleFragmentActionProvider("sepaconfiguration") {
            @Override
            protected Fragment createFragment() {
                return new SepaConfigurationFragment();
            }
        }.tag("payment", "sepaconfiguration");
    }

}
