/*
 * Dagger factory that keeps one shared factory object but returns a new OrderSchema from every
 * get, provideInstance or newOrderSchema call.
 */
package de.rendavia.core.order;

import dagger.internal.Factory;

public final class OrderSchema_Factory implements Factory<OrderSchema> {
  private static final OrderSchema_Factory INSTANCE = new OrderSchema_Factory();

  @Override
  public OrderSchema get() {
    return provideInstance();
  }

  public static OrderSchema provideInstance() {
    return new OrderSchema();
  }

  public static OrderSchema_Factory create() {
    return INSTANCE;
  }

  public static OrderSchema newOrderSchema() {
    return new OrderSchema();
  }
}
