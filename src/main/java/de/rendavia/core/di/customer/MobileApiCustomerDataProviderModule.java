/*
 * Binds CustomerDataProvider to MobileApiCustomerDataProvider, so customer data is supplied by
 * that implementation.
 */
package de.rendavia.core.di.customer;

import dagger.Binds;
import dagger.Module;

import de.rendavia.core.customer.CustomerDataProvider;
import de.rendavia.core.customer.MobileApiCustomerDataProvider;

@Module
public interface MobileApiCustomerDataProviderModule {
    @Binds
    CustomerDataProvider provider(MobileApiCustomerDataProvider provider);
}
