/*
 * Produces the ProcessBinding that TransportOrderProcessModule adds to the OrderProcess binding
 * set. On each get(), provideInstance reads a TransportOrderProcessImplFactory from the provider
 * and passes it to bindProcessFactory, which wraps it in a new ProcessBinding under the "_Default"
 * key. Nothing is cached, so two calls give two separate ProcessBinding objects.
 */
package de.rendavia.core.di.orderprocess;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.orderprocess.base.OrderProcess;
import de.rendavia.core.orderprocess.transport.TransportOrderProcessImplFactory;
import de.rendavia.core.process.ProcessBinding;

import javax.inject.Provider;

public final class TransportOrderProcessModule_BindProcessFactoryFactory implements Factory<ProcessBinding<OrderProcess>> {
  /**
   * Supplies the transport factory, which is read once per get() call.
   */
  private final Provider<TransportOrderProcessImplFactory> factoryProvider;

  public TransportOrderProcessModule_BindProcessFactoryFactory(
      Provider<TransportOrderProcessImplFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ProcessBinding<OrderProcess> get() {
    return provideInstance(factoryProvider);
  }

  public static ProcessBinding<OrderProcess> provideInstance(
      Provider<TransportOrderProcessImplFactory> factoryProvider) {
    return proxyBindProcessFactory(factoryProvider.get());
  }

  public static TransportOrderProcessModule_BindProcessFactoryFactory create(
      Provider<TransportOrderProcessImplFactory> factoryProvider) {
    return new TransportOrderProcessModule_BindProcessFactoryFactory(factoryProvider);
  }

  public static ProcessBinding<OrderProcess> proxyBindProcessFactory(
      TransportOrderProcessImplFactory factory) {
    // Wraps the module call in a null check that throws a NullPointerException with the given
    // message.
    return Preconditions.checkNotNull(
        TransportOrderProcessModule.bindProcessFactory(factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
