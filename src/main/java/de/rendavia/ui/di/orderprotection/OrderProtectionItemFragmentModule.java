/*
 * Declares the bindings used inside the OrderProtectionItemFragment subcomponent.
 * OrderProtectionModule puts OrderProtectionViewModel into the ViewModel map and exposes the
 * fragment as BaseFragment. The subcomponent installing it is declared in
 * OrderProtectionItemFragmentModule_OrderProtectionFragment.
 */
package de.rendavia.ui.di.orderprotection;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoMap;

import de.rendavia.ui.orderprotection.OrderProtectionItemFragment;
import de.rendavia.ui.orderprotection.OrderProtectionViewModel;
import de.rendavia.ui.share.base.BaseFragment;
import de.rendavia.ui.di.share.viewmodel.ViewModelKey;

@Module
public interface OrderProtectionItemFragmentModule {

    OrderProtectionItemFragment orderProtectionFragment();

    @Module
    interface OrderProtectionModule {

        /**
         * The map key is the ViewModel class, so a map-based lookup by
         * OrderProtectionViewModel.class returns this binding.
         */
        @Binds
        @IntoMap
        @ViewModelKey(OrderProtectionViewModel.class)
        ViewModel bindPresenter(OrderProtectionViewModel presenter);

        @Binds
        BaseFragment bindFragment(OrderProtectionItemFragment fragment);
    }
}
