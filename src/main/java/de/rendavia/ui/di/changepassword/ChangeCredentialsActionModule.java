/*
 * Puts an action provider with the id "change_credentials" into the multibound set of action
 * providers. It has no action of its own: each time get() is called, it looks up whatever the
 * action registry holds under "change_password" and returns that.
 */
package de.rendavia.ui.di.changepassword;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.action.provider.SimpleActionProvider;

import javax.inject.Provider;

@Module
public abstract class ChangeCredentialsActionModule {

    @Provides
    @Reusable
    @IntoSet
    static ActionProvider provideAction(final Provider<ActionRegistry> registry) {
        return new SimpleActionProvider("change_credentials") {

            @Override
            public Action get() {
                // The registry is resolved here, only when the action is asked for, and this
                // happens again on every get() call.
                return registry.get().get("change_password");
            }
        };
    }
}
