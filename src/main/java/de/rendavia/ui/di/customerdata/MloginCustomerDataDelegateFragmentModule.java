/*
 * Declares the injector for MloginCustomerDataDelegateFragment. fragment() declares a per-fragment
 * subcomponent built from BaseFragmentModule and InnerModule. In that subcomponent the delegate is
 * bound as BaseFragment for the shared bindings.
 */
package de.rendavia.ui.di.customerdata;

import dagger.Binds;
import dagger.Module;
import dagger.android.ContributesAndroidInjector;

import de.rendavia.ui.customerdata.MloginCustomerDataDelegateFragment;
import de.rendavia.ui.di.share.BaseFragmentModule;
import de.rendavia.ui.share.base.BaseFragment;

@Module
public interface MloginCustomerDataDelegateFragmentModule {

    @Module
    interface InnerModule {
        /**
         * Without this binding, BaseFragmentModule bindings that ask for BaseFragment would have
         * nothing to resolve inside this subcomponent.
         */
        @Binds
        BaseFragment baseFragment(MloginCustomerDataDelegateFragment fragment);
    }

    @ContributesAndroidInjector(modules = {
            BaseFragmentModule.class,
            InnerModule.class
    })
    MloginCustomerDataDelegateFragment fragment();
}
