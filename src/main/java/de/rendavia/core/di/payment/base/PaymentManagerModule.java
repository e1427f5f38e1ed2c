/*
 * Wires the payment data layer: PaymentDataManagerImpl serves as the PaymentDataManager and also
 * joins the set of application focus listeners, PaymentDataSchema joins the set of SQLite schemas,
 * and PaymentDataApi is built from Retrofit with Reusable scope, while the PaymentApi binding
 * comes in through the included PaymentApiModule.
 */
package de.rendavia.core.di.payment.base;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.IntoSet;

import de.rendavia.core.client.ApplicationFocusListener;
import de.rendavia.core.db.SqliteSchema;
import de.rendavia.core.payment.data.PaymentDataApi;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.payment.data.PaymentDataManagerImpl;
import de.rendavia.core.payment.data.PaymentDataSchema;

import retrofit2.Retrofit;

@Module(includes = PaymentApiModule.class)
public abstract class PaymentManagerModule {

  /**
   * Private constructor, since every binding here is abstract or static and needs no module
   * instance.
   */
  private PaymentManagerModule() {
    // prevent creation
  }

  @Binds
  @IntoSet
  abstract ApplicationFocusListener bindFocusListener(PaymentDataManagerImpl manager);

  @Binds
  @IntoSet
  abstract SqliteSchema bindSchema(PaymentDataSchema schema);

  @Binds
  abstract PaymentDataManager bindManager(PaymentDataManagerImpl manager);

  @Reusable
  @Provides
  static PaymentDataApi providePaymentDataApi(Retrofit retrofit) {
    return retrofit.create(PaymentDataApi.class);
  }

}
