/*
 * Contributes the "change_password" action provider to the action-provider set. Each
 * createFragment call builds a new PasswordChangeFragment, and the provider is tagged "account"
 * and "change_password".
 */
package de.rendavia.ui.di.changepassword;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.changepassword.PasswordChangeFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

@Module
public abstract class PasswordChangeActionModule {

    @Provides
    @Reusable
    @IntoSet
    static ActionProvider provideAction() {
        // The value provided is whatever tag() returns, so that result must itself be an
        // ActionProvider.
        return new SimpleFragmentActionProvider("change_password") {
            @Override
            protected Fragment createFragment() {
                return new PasswordChangeFragment();
            }
        }.tag("account", "change_password");
    }
}
