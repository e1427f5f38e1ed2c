/*
 * Supplies the OrderApi as a Retrofit proxy built from the Retrofit that MobileApiModule provides.
 */
package de.rendavia.core.di.order;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

import de.rendavia.core.di.http.MobileApiModule;
import de.rendavia.core.order.OrderApi;

import retrofit2.Retrofit;

/** Provides a {@link OrderApi}. */
@Module(includes = MobileApiModule.class)
public class OrderApiModule {

  @Provides
  @Reusable
  static OrderApi provideOrderApi(Retrofit retrofit) {
    return retrofit.create(OrderApi.class);
  }
}
