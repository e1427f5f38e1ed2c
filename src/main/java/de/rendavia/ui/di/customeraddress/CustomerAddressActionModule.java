/*
 * Contributes the "address_data" action provider, which creates a new CustomerAddressFragment on
 * each createFragment call. Unlike the password and credit-card providers, it applies no tags.
 */
package de.rendavia.ui.di.customeraddress;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.customeraddress.CustomerAddressFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

/**
 * Including CustomerAddressModule means installing this one module also brings in the address
 * screen's bindings.
 */
@Module(includes = CustomerAddressModule.class)
public abstract class CustomerAddressActionModule {

    /**
     * Unscoped, so the provider is rebuilt whenever the set is resolved.
     */
    @Provides
    @IntoSet
    static ActionProvider actionProvider() {
        return new SimpleFragmentActionProvider("address_data") {
            @Override
            protected Fragment createFragment() {
                return new CustomerAddressFragment();
            }
        };
    }
}
