/*
 * Adds a second "login" action to the action set, one that opens MloginOAuthDelegateFragment
 * through an unstacked provider, and includes the modules for the MLogin service, its OAuth
 * service and the delegate.
 */
package de.rendavia.ui.di.login;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.core.di.mlogin.MloginOAuthServiceModule;
import de.rendavia.ui.di.mlogin.MloginOAuthDelegateModule;
import de.rendavia.ui.mlogin.MloginOAuthDelegateFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.UnstackedFragmentActionProvider;

@Module(includes = {MloginServiceModule.class, MloginOAuthServiceModule.class, MloginOAuthDelegateModule.class})
public abstract class MloginOAuthActionModule {
    @Provides
    @IntoSet
    static ActionProvider loginAction() {
        // Unlike the plain login action, no tags are set on this provider.
        return new UnstackedFragmentActionProvider("login") {
            @Override
            protected Fragment createFragment() {
                return new MloginOAuthDelegateFragment();
            }
        };
    }
}
