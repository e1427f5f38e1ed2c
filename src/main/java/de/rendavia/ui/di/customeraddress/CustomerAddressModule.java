/*
 * Declared as an interface, so its binding methods are implicitly abstract. The nested
 * FragmentModule puts CustomerAddressViewModel into the ViewModel map, keyed by its class, and
 * exposes the fragment as BaseFragment.
 */
package de.rendavia.ui.di.customeraddress;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.customeraddress.CustomerAddressFragment;
import de.rendavia.ui.customeraddress.CustomerAddressViewModel;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.di.share.viewmodel.ViewModelKey;

@Module
public interface CustomerAddressModule {

    // The fragment subcomponent is declared in CustomerAddressModule_Fragment.
    CustomerAddressFragment fragment();

    @Module
    interface FragmentModule {

        /**
         * A class-keyed lookup in the ViewModel map will yield CustomerAddressViewModel for this
         * key.
         */
        @IntoMap
        @Binds
        @ViewModelKey(CustomerAddressViewModel.class)
        ViewModel viewModel(CustomerAddressViewModel viewModel);

        /**
         * Lets bindings inside the subcomponent receive the CustomerAddressFragment as a
         * BaseFragment.
         */
        @Binds
        BaseFragment baseFragment(CustomerAddressFragment fragment);
    }
}
