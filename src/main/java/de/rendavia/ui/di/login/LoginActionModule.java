/*
 * Adds one action provider named "login" to Dagger's set of actions; it opens a new LoginFragment,
 * and including LoginModule brings in the bindings that fragment needs.
 */
package de.rendavia.ui.di.login;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.login.LoginFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

@Module(includes = LoginModule.class)
public abstract class LoginActionModule {
    @Provides
    @IntoSet
    static ActionProvider provideAction() {
        // The value returned by tag, not the bare provider, is what enters the set.
        return new SimpleFragmentActionProvider("login") {
            @Override
            protected Fragment createFragment() {
                return new LoginFragment();
            }
        }
                .tag("account", "login");
    }
}
