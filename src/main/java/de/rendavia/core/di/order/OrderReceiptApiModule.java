/*
 * Supplies OrderReceiptApi as a Retrofit proxy; the Retrofit must come from another module, since
 * this one includes none.
 */
package de.rendavia.core.di.order;

import dagger.Module;
import dagger.Provides;

import de.rendavia.core.order.receipt.OrderReceiptApi;

import retrofit2.Retrofit;

/**
 * Provides a {@link OrderReceiptApi}.
 */
@Module
public abstract class OrderReceiptApiModule {

    @Provides
    static OrderReceiptApi api(Retrofit retrofit) {
        return retrofit.create(OrderReceiptApi.class);
    }
}
