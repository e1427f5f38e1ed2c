/*
 * Adds to Dagger's set of ActionProvider an action keyed "register" and tagged "account" and
 * "register" that opens a new RegisterFragment; the included RegisterModule supplies that
 * fragment's injector.
 */
package de.rendavia.ui.di.register;

import androidx.fragment.app.Fragment;

import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.register.RegisterFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

@dagger.Module(includes = { RegisterModule.class })
public abstract class RegisterActionModule {

    @Provides
    @IntoSet
    @Reusable
    static ActionProvider provideAction() {
        return new SimpleFragmentActionProvider("register") {
            @Override
            protected Fragment createFragment() {
                // Each call returns a new fragment, so no fragment instance is shared between
                // uses.
                return new RegisterFragment();
            }
        }.tag("account", "register");
    }

}
