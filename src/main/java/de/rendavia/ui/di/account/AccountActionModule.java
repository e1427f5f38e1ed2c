/*
 * Adds the account screen's ActionProvider to a Dagger set of action providers, and includes
 * AccountModule for the fragment's injection setup.
 */
package de.rendavia.ui.di.account;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.account.AccountFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.FragmentAction;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

@Module(includes = {AccountModule.class})
public abstract class AccountActionModule {

    @Provides
    @Reusable
    @IntoSet
    static ActionProvider provideAction() {
        // Provider keyed "account". Each createFragment call builds a fresh AccountFragment. The
        // object returned by autoClear is what goes into the set, so autoClear must hand back a
        // non-null provider.
        return new SimpleFragmentActionProvider("account") {
            @Override
            protected Fragment createFragment() {
                return new AccountFragment();
            }
        }.autoClear(FragmentAction.CLEAR_GROUP_INCLUSIVE, "account", null);
    }
}
