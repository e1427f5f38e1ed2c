/*
 * Dagger factory for the argument-free PaymentStateDataAccessor.
 */
package de.rendavia.core.payment.base;

import dagger.internal.Factory;

public final class PaymentStateDataAccessor_Factory implements Factory<PaymentStateDataAccessor> {
  /**
   * create() returns this one shared factory, but get() on it still builds a fresh accessor on
   * each call.
   */
  private static final PaymentStateDataAccessor_Factory INSTANCE = new PaymentStateDataAccessor_Factory();

  @Override
  public PaymentStateDataAccessor get() {
    return provideInstance();
  }

  public static PaymentStateDataAccessor provideInstance() {
    return new PaymentStateDataAccessor();
  }

  public static PaymentStateDataAccessor_Factory create() {
    return INSTANCE;
  }

  public static PaymentStateDataAccessor newPaymentStateDataAccessor() {
    return new PaymentStateDataAccessor();
  }
}
