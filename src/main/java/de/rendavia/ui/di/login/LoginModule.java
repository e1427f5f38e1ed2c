/*
 * Holds the bindings for the login fragment's own injector, where LoginFragment stands in as
 * BaseFragment and LoginViewModel is put into the view-model map under its class; FragmentModule
 * is one of the login subcomponent's modules.
 */
package de.rendavia.ui.di.login;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.login.LoginFragment;
import de.rendavia.ui.login.LoginViewModel;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.di.share.viewmodel.ViewModelKey;

@Module
public abstract class LoginModule {
    abstract LoginFragment fragment();

    @Module
    static abstract class FragmentModule {
        @Binds
        abstract BaseFragment fragment(LoginFragment fragment);

        @Binds
        @IntoMap
        @ViewModelKey(LoginViewModel.class)
        abstract ViewModel viewModel(LoginViewModel viewModel);
    }
}
