/*
 * Adds to Dagger's set of ActionProvider an action keyed "payments_conditional" and tagged
 * "payment" and "payments_conditional" that opens a new CiBoSepaFragment; the included
 * CiBoSepaModule supplies that fragment's injector.
 */
package de.rendavia.ui.di.sepaconfig;

import androidx.fragment.app.Fragment;

import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.cibo.CiBoSepaFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

@dagger.Module(includes = { CiBoSepaModule.class })
public abstract class CiBoSepaActionModule {

    // Unscoped, so each request for the set calls this method again and builds a new provider.
    @Provides
    @IntoSet
    static ActionProvider provideAction() {
        return new SimpleFragmentActionProvider("payments_conditional") {
            @Override
            protected Fragment createFragment() {
                return new CiBoSepaFragment();
            }
        }.tag("payment", "payments_conditional");
    }

}
