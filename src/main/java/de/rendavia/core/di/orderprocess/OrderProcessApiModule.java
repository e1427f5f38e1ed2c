/*
 * Supplies OrderProcessApi as an unscoped Retrofit proxy, so each injection calls Retrofit.create
 * again; the Retrofit must come from another module.
 */
package de.rendavia.core.di.orderprocess;

import dagger.Module;
import dagger.Provides;

import de.rendavia.core.orderprocess.base.OrderProcessApi;

import retrofit2.Retrofit;

/**
 * Provides {@link OrderProcessApi} instances.
 */
@Module
public abstract class OrderProcessApiModule {

    @Provides
    static OrderProcessApi provideApi(Retrofit retrofit) {
        return retrofit.create(OrderProcessApi.class);
    }

}
