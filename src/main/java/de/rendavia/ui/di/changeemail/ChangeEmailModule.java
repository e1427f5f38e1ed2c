/*
 * Sets out the change-email screen's bindings. ChangeEmailFragment is named as an injector target,
 * and FragmentModule maps the base fragment, presenter and interactor contracts to the
 * change-email implementations.
 */
package de.rendavia.ui.di.changeemail;

import dagger.Binds;
import dagger.Module;

import de.rendavia.ui.changeemail.ChangeEmailContract;
import de.rendavia.ui.changeemail.ChangeEmailFragment;
import de.rendavia.ui.changeemail.ChangeEmailInteractorImpl;
import de.rendavia.ui.changeemail.ChangeEmailPresenterImpl;
import de.rendavia.ui.share.base.BaseFragment;

@Module
public interface ChangeEmailModule {

    ChangeEmailFragment contributeInjector();

    @Module
    interface FragmentModule {
        @Binds
        BaseFragment bindFragment(ChangeEmailFragment fragmentImpl);

        @Binds
        ChangeEmailContract.ChangeEmailPresenter bindPresenter(ChangeEmailPresenterImpl presenterImpl);

        @Binds
        ChangeEmailContract.ChangeEmailInteractor bindInteractor(ChangeEmailInteractorImpl interactorImpl);
    }
}
