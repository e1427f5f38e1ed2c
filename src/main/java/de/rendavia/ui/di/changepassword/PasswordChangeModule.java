/*
 * Collects the password-change screen's bindings and includes PasswordChangeApiModule. The nested
 * FragmentModule maps the contract's interactor and presenter interfaces to their Impl classes and
 * exposes the fragment as BaseFragment. Those bindings take effect only inside the fragment
 * subcomponent that lists FragmentModule.
 */
package de.rendavia.ui.di.changepassword;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.di.changepassword.PasswordChangeApiModule;
import de.rendavia.ui.changepassword.ChangePasswordContract;
import de.rendavia.ui.changepassword.PasswordChangeFragment;
import de.rendavia.ui.changepassword.PasswordChangeInteractorImpl;
import de.rendavia.ui.changepassword.PasswordChangePresenterImpl;
import de.rendavia.ui.share.base.BaseFragment;

@Module(includes = PasswordChangeApiModule.class)
public abstract class PasswordChangeModule {

    // The fragment subcomponent is declared in PasswordChangeModule_ContributeInjector.
    abstract PasswordChangeFragment contributeInjector();

    /**
     * Package-private, so only the subcomponent declaration in this package installs it.
     */
    @Module
    static abstract class FragmentModule {

        @Binds
        abstract ChangePasswordContract.PasswordChangeInteractor bindInteractor(PasswordChangeInteractorImpl interactor);

        @Binds
        abstract ChangePasswordContract.PasswordChangePresenter bindPresenter(PasswordChangePresenterImpl presenter);

        /**
         * Any binding in the subcomponent that needs a BaseFragment receives the
         * PasswordChangeFragment being injected.
         */
        @Binds
        abstract BaseFragment bindFragment(PasswordChangeFragment fragment);
    }
}
