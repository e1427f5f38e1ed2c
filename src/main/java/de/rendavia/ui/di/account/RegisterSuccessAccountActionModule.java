/*
 * Adds a "register_success" entry to the ActionProvider set. Its action is the registry's
 * "account" action with the register-success flag set to true in that action's arguments.
 */
package de.rendavia.ui.di.account;

import dagger.Lazy;
import dagger.Module;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.account.AccountContract;
import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.action.provider.SimpleActionProvider;

@Module(includes = {AccountModule.class})
public abstract class RegisterSuccessAccountActionModule {

    @Provides
    @Reusable
    @IntoSet
    static ActionProvider provideAction(final Lazy<ActionRegistry> registry) {
        return new SimpleActionProvider("register_success") {
            @Override
            public Action get() {
                // The registry is read only here, inside get(), so building this provider does not
                // resolve it; Lazy resolves it on first use and keeps it.
                final Action accountAction = registry.get().get("account");
                accountAction.initArguments().putBoolean(AccountContract.EXTRA_REGISTER_SUCCESS, true);
                return accountAction;
            }
        };
    }

}
