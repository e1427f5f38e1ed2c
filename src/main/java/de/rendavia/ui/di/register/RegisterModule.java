/*
 * Sets up injection for RegisterFragment: contributeInjector declares a subcomponent for one
 * fragment, built from BaseFragmentModule, FormValidatorModule and FragmentModule, while
 * FormManagerModule is included at this module's level rather than in that subcomponent.
 */
package de.rendavia.ui.di.register;

import dagger.Binds;
import dagger.android.ContributesAndroidInjector;

import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.di.share.FormValidatorModule;
import de.rendavia.ui.di.share.form.FormManagerModule;
import de.rendavia.ui.register.RegisterContract;
import de.rendavia.ui.register.RegisterFragment;
import de.rendavia.ui.register.RegisterInteractorImpl;
import de.rendavia.ui.register.RegisterPresenterImpl;
import de.rendavia.ui.share.base.BaseFragment;

@dagger.Module(includes = { FormManagerModule.class })
public abstract class RegisterModule {

    @ContributesAndroidInjector(modules = {
            BaseFragmentModule.class,
            FormValidatorModule.class,
            FragmentModule.class
    })
    abstract RegisterFragment contributeInjector();

    @dagger.Module
    abstract static class FragmentModule {
        /**
         * Bindings that need a BaseFragment receive the RegisterFragment being injected, and the
         * contract's interactor and presenter interfaces resolve to their Impl classes.
         */
        @Binds
        abstract BaseFragment bindFragment(RegisterFragment registerFragment);

        @Binds
        abstract RegisterContract.RegisterInteractor bindInteractor(RegisterInteractorImpl interactor);

        @Binds
        abstract RegisterContract.RegisterPresenter bindPresenter(RegisterPresenterImpl presenter);

    }
}
