/*
 * Builds an OrderProcessErrorHandler for Dagger from a provider of the error list. Each get()
 * fetches the list once through provideInstance and passes it to the constructor, which sorts it
 * immediately, so the list must be complete before get() is called. newOrderProcessErrorHandler
 * does the same with a list already in hand.
 */
package de.rendavia.ui.share.orderprocess;

import dagger.internal.Factory;

import de.rendavia.core.model.error.ErrorResponseDto;

import java.util.List;

import javax.inject.Provider;

public final class OrderProcessErrorHandler_Factory implements Factory<OrderProcessErrorHandler> {
  private final Provider<List<ErrorResponseDto>> errorsProvider;

  public OrderProcessErrorHandler_Factory(Provider<List<ErrorResponseDto>> errorsProvider) {
    this.errorsProvider = errorsProvider;
  }

  @Override
  public OrderProcessErrorHandler get() {
    return provideInstance(errorsProvider);
  }

  public static OrderProcessErrorHandler provideInstance(
      Provider<List<ErrorResponseDto>> errorsProvider) {
    return new OrderProcessErrorHandler(errorsProvider.get());
  }

  public static OrderProcessErrorHandler_Factory create(
      Provider<List<ErrorResponseDto>> errorsProvider) {
    return new OrderProcessErrorHandler_Factory(errorsProvider);
  }

  public static OrderProcessErrorHandler newOrderProcessErrorHandler(
      List<ErrorResponseDto> errors) {
    return new OrderProcessErrorHandler(errors);
  }
}
