/*
 * Creates CustomerV2Api from the injected Retrofit; unlike CustomerApi it is unscoped, so each
 * injection calls retrofit.create again.
 */
package de.rendavia.core.di.customerv2;

import dagger.Module;
import dagger.Provides;

import de.rendavia.core.customerv2.CustomerV2Api;

import retrofit2.Retrofit;

@Module
public abstract class CustomerV2ApiModule {
    @Provides
    static CustomerV2Api customerV2Api(Retrofit retrofit) {
        return retrofit.create(CustomerV2Api.class);
    }
}
