/*
 * Bundles the customer-data wiring into one Dagger module. Including it pulls in the customer
 * manager, the mobile API customer data provider, the delegate fragment's injector, its
 * customer_data action, and the OAuth done fragment and OAuth action bindings.
 */
package de.rendavia.ui.di.customerdata;

import dagger.Module;

import de.rendavia.core.di.customer.CustomerManagerModule;
import de.rendavia.core.di.customer.MobileApiCustomerDataProviderModule;
import de.rendavia.ui.di.login.MloginOAuthActionModule;
import de.rendavia.ui.di.login.OAuthDoneFragmentModule;

@Module(includes = {
        CustomerManagerModule.class,
        MobileApiCustomerDataProviderModule.class,
        MloginCustomerDataDelegateFragmentModule.class,
        MloginCustomerDataActionModule.class,
        OAuthDoneFragmentModule.class,
        MloginOAuthActionModule.class
})
public interface AutoCustomerModule {
}
