/*
 * Supplies OrderProcessErrorHandlerFactory instances for Dagger. The factory needs no
 * dependencies, so create hands out one shared stateless INSTANCE, while get() and both static
 * builders construct a new object on every call.
 */
package de.rendavia.ui.share.orderprocess;

import dagger.internal.Factory;

public final class OrderProcessErrorHandlerFactory_Factory implements Factory<OrderProcessErrorHandlerFactory> {
  private static final OrderProcessErrorHandlerFactory_Factory INSTANCE = new OrderProcessErrorHandlerFactory_Factory();

  @Override
  public OrderProcessErrorHandlerFactory get() {
    return provideInstance();
  }

  public static OrderProcessErrorHandlerFactory provideInstance() {
    return new OrderProcessErrorHandlerFactory();
  }

  public static OrderProcessErrorHandlerFactory_Factory create() {
    return INSTANCE;
  }

  public static OrderProcessErrorHandlerFactory newOrderProcessErrorHandlerFactory(
      ) {
    return new OrderProcessErrorHandlerFactory();
  }
}
