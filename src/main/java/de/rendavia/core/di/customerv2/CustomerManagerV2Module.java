/*
 * Binds CustomerManagerV2Impl as CustomerManager and adds it to the ApplicationFocusListener set.
 * It includes CustomerV2ApiModule for the CustomerV2Api. Installing it together with
 * CustomerManagerModule would bind CustomerManager twice.
 */
package de.rendavia.core.di.customerv2;

import dagger.Binds;
import dagger.Module;
import dagger.multibindings.IntoSet;

import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.customer.CustomerManager;
import de.rendavia.core.customerv2.CustomerManagerV2Impl;

@Module(includes = CustomerV2ApiModule.class)
public interface CustomerManagerV2Module {
    @Binds
    @IntoSet
    ApplicationFocusListener appFocusListener(CustomerManagerV2Impl manager);

    @Binds
    CustomerManager manager(CustomerManagerV2Impl manager);
}
