/*
 * Supplies the PaymentApi binding by having the injected Retrofit instance build an implementation
 * of that interface.
 */
package de.rendavia.core.di.payment.base;

import dagger.Module;
import dagger.Provides;

import de.rendavia.core.payment.base.PaymentApi;

import retrofit2.Retrofit;

@Module
public abstract class PaymentApiModule {

    @Provides
    static PaymentApi provideApi(Retrofit retrofit) {
        return retrofit.create(PaymentApi.class);
    }
}
