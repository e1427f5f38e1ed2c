/*
 * Contributes a "customer_data" action to the ActionProvider set through an
 * UnstackedFragmentActionProvider, which creates MloginCustomerDataDelegateFragment. No tags are
 * added. MloginManagerModule is included alongside.
 */
package de.rendavia.ui.di.customerdata;

import androidx.fragment.app.Fragment;

import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoSet;

import de.rendavia.core.di.mlogin.MloginManagerModule;
import de.rendavia.ui.customerdata.MloginCustomerDataDelegateFragment;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.provider.UnstackedFragmentActionProvider;

@Module(includes = {
        MloginManagerModule.class
})
public abstract class MloginCustomerDataActionModule {

    @Provides
    @IntoSet
    static ActionProvider customerDataAction() {
        // AutoCustomerModule includes this module rather than CustomerDataActionModule, so graphs
        // built from it bind this delegate fragment to the "customer_data" name.
        return new UnstackedFragmentActionProvider("customer_data") {
            @Override
            protected Fragment createFragment() {
                return new MloginCustomerDataDelegateFragment();
            }
        };
    }
}
