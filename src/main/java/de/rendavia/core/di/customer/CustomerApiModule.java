/*
 * Creates CustomerApi from the injected Retrofit; @Reusable lets Dagger reuse one proxy without
 * guaranteeing a single instance.
 */
package de.rendavia.core.di.customer;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

import de.rendavia.core.customer.CustomerApi;

import retrofit2.Retrofit;

@Module
public abstract class CustomerApiModule {
    @Provides
    @Reusable
    static CustomerApi provideCustomerApi(Retrofit retrofit) {
        return retrofit.create(CustomerApi.class);
    }
}
