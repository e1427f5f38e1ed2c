/*
 * Dagger factory for OrderStateDataAccessor, which has no dependencies. create always returns one
 * shared factory, while get and the static helpers each construct a new accessor.
 */
package de.rendavia.core.orderprocess.base;

import dagger.internal.Factory;

public final class OrderStateDataAccessor_Factory implements Factory<OrderStateDataAccessor> {
  private static final OrderStateDataAccessor_Factory INSTANCE = new OrderStateDataAccessor_Factory();

  @Override
  public OrderStateDataAccessor get() {
    return provideInstance();
  }

  public static OrderStateDataAccessor provideInstance() {
    return new OrderStateDataAccessor();
  }

  public static OrderStateDataAccessor_Factory create() {
    return INSTANCE;
  }

  public static OrderStateDataAccessor newOrderStateDataAccessor() {
    return new OrderStateDataAccessor();
  }
}
