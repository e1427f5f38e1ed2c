/*
 * Dagger factory that hands out a new PaymentDataSchema on every get or provideInstance call,
 * while create always returns the one shared factory.
 */
package de.rendavia.core.payment.data;

import dagger.internal.Factory;

public final class PaymentDataSchema_Factory implements Factory<PaymentDataSchema> {
  /**
   * The factory itself holds no state, so one eagerly built instance serves all callers.
   */
  private static final PaymentDataSchema_Factory INSTANCE = new PaymentDataSchema_Factory();

  @Override
  public PaymentDataSchema get() {
    return provideInstance();
  }

  public static PaymentDataSchema provideInstance() {
    return new PaymentDataSchema();
  }

  public static PaymentDataSchema_Factory create() {
    return INSTANCE;
  }

  public static PaymentDataSchema newPaymentDataSchema() {
    return new PaymentDataSchema();
  }
}
