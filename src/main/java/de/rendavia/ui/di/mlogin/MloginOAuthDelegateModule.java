/*
 * Declares the Dagger bindings used inside the MloginOAuthDelegateFragment subcomponent. The inner
 * module puts MloginOAuthDelegateViewModel into the ViewModel map under its class key and exposes
 * the fragment as BaseFragment. The subcomponent that installs InnerModule is declared in
 * MloginOAuthDelegateModule_Fragment.
 */
package de.rendavia.ui.di.mlogin;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.mlogin.MloginOAuthDelegateFragment;
import de.rendavia.ui.mlogin.MloginOAuthDelegateViewModel;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.di.share.viewmodel.ViewModelKey;

@Module
public interface MloginOAuthDelegateModule {

    MloginOAuthDelegateFragment fragment();

    @Module
    interface InnerModule {

        /**
         * Keyed by class, so a map-based lookup finds this ViewModel by
         * MloginOAuthDelegateViewModel.class. A second binding with the same key in one component
         * fails the Dagger graph.
         */
        @Binds
        @IntoMap
        @ViewModelKey(MloginOAuthDelegateViewModel.class)
        ViewModel presenter(MloginOAuthDelegateViewModel mloginOAuthDelegateViewModel);

        @Binds
        BaseFragment baseFragment(MloginOAuthDelegateFragment mloginOAuthDelegateFragment);
    }
}
