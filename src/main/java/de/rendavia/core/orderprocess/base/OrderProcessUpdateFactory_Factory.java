/*
 * Dagger factory for OrderProcessUpdateFactory. get and provideInstance resolve the api provider
 * on every call and build a new instance, create wraps a provider in a factory, and
 * newOrderProcessUpdateFactory takes an already resolved api.
 */
package de.rendavia.core.orderprocess.base;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderProcessUpdateFactory_Factory implements Factory<OrderProcessUpdateFactory> {
  private final Provider<OrderProcessApi> apiProvider;

  public OrderProcessUpdateFactory_Factory(Provider<OrderProcessApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public OrderProcessUpdateFactory get() {
    // Every call builds a new instance; any sharing comes from how the component scopes this
    // binding.
    return provideInstance(apiProvider);
  }

  public static OrderProcessUpdateFactory provideInstance(Provider<OrderProcessApi> apiProvider) {
    return new OrderProcessUpdateFactory(apiProvider.get());
  }

  public static OrderProcessUpdateFactory_Factory create(Provider<OrderProcessApi> apiProvider) {
    return new OrderProcessUpdateFactory_Factory(apiProvider);
  }

  public static OrderProcessUpdateFactory newOrderProcessUpdateFactory(OrderProcessApi api) {
    return new OrderProcessUpdateFactory(api);
  }
}
