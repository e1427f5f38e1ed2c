/*
 * Contributes a "customer_data" action to Dagger's set of ActionProvider instances, and each call
 * to createFragment builds a new CustomerDataFragment. Including this module also brings in the
 * fragment's injector declaration through CustomerDataModule.
 */
package de.rendavia.ui.di.customerdata;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.ui.customerdata.CustomerDataFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.SimpleFragmentActionProvider;

@Module(includes = {
        CustomerDataModule.class
})
public abstract class CustomerDataActionModule {

    @Provides
    @IntoSet
    static ActionProvider provideAction() {
        // The anonymous subclass supplies the fragment factory, and the value returned by
        // tag("product", "customer_data") is what goes into the set.
        return new SimpleFragmentActionProvider("customer_data") {
            @Override
            protected Fragment createFragment() {
                return new CustomerDataFragment();
            }
        }.tag("product", "customer_data");
    }
}
