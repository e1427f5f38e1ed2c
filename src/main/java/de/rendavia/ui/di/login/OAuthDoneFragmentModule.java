/*
 * Gives the OAuth-done dialog fragment's injector its bindings: the fragment stands in as
 * BaseDialogFragment, and OAuthDonePresenter is what any request for the contract's presenter
 * receives.
 */
package de.rendavia.ui.di.login;

import dagger.Binds;
import dagger.Module;

import de.rendavia.ui.login.OAuthDoneContract;
import de.rendavia.ui.login.OAuthDoneFragment;
import de.rendavia.ui.login.OAuthDonePresenter;
import de.rendavia.ui.share.base.BaseDialogFragment;

@Module
public interface OAuthDoneFragmentModule {
    OAuthDoneFragment fragment();

    @Module
    interface FragmentModule {
        @Binds
        BaseDialogFragment bindFragment(OAuthDoneFragment fragment);

        @Binds
        OAuthDoneContract.Presenter presenter(OAuthDonePresenter presenter);
    }
}
