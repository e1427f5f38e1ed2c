/*
 * Supplies TransportOrderProcessImplFactory instances to the dependency graph from five providers
 * held since construction. get delegates to provideInstance, which hands the providers themselves,
 * not values taken from them, to the TransportOrderProcessImplFactory constructor, so none of the
 * five dependencies is resolved here. create wraps a set of providers in a new factory.
 * newTransportOrderProcessImplFactory builds the product directly from the same arguments as
 * provideInstance.
 */
package de.rendavia.core.orderprocess.transport;

import dagger.internal.Factory;

import de.rendavia.core.form.ErrorResponseParser;
import de.rendavia.core.model.orderprocess.OrderStateDto;
import de.rendavia.core.order.OrderApi;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.api.ProcessManager;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class TransportOrderProcessImplFactory_Factory implements Factory<TransportOrderProcessImplFactory> {
  private final Provider<ProcessStateFactory<OrderStateDto>> stateFactoryProvider;

  private final Provider<OrderApi> orderApiProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<ErrorResponseParser> errorResponseParserProvider;

  private final Provider<ProcessManager<PaymentProcess>> paymentProcessManagerProvider;

  public TransportOrderProcessImplFactory_Factory(
      Provider<ProcessStateFactory<OrderStateDto>> stateFactoryProvider,
      Provider<OrderApi> orderApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider,
      Provider<ProcessManager<PaymentProcess>> paymentProcessManagerProvider) {
    this.stateFactoryProvider = stateFactoryProvider;
    this.orderApiProvider = orderApiProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.errorResponseParserProvider = errorResponseParserProvider;
    this.paymentProcessManagerProvider = paymentProcessManagerProvider;
  }

  @Override
  public TransportOrderProcessImplFactory get() {
    // Every call returns a new TransportOrderProcessImplFactory, since nothing is cached, so two
    // calls give two distinct objects that share the same five providers.
    return provideInstance(stateFactoryProvider, orderApiProvider, loginManagerProvider, errorResponseParserProvider, paymentProcessManagerProvider);
  }

  public static TransportOrderProcessImplFactory provideInstance(
      Provider<ProcessStateFactory<OrderStateDto>> stateFactoryProvider,
      Provider<OrderApi> orderApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider,
      Provider<ProcessManager<PaymentProcess>> paymentProcessManagerProvider) {
    // The providers are passed through as they are and no get call happens here, so nothing is
    // resolved at this point and a failing provider cannot fail during this call.
    return new TransportOrderProcessImplFactory(stateFactoryProvider, orderApiProvider, loginManagerProvider, errorResponseParserProvider, paymentProcessManagerProvider);
  }

  public static TransportOrderProcessImplFactory_Factory create(
      Provider<ProcessStateFactory<OrderStateDto>> stateFactoryProvider,
      Provider<OrderApi> orderApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider,
      Provider<ProcessManager<PaymentProcess>> paymentProcessManagerProvider) {
    // Only stores the providers; no product is built until get is called on the returned factory.
    return new TransportOrderProcessImplFactory_Factory(stateFactoryProvider, orderApiProvider, loginManagerProvider, errorResponseParserProvider, paymentProcessManagerProvider);
  }

  public static TransportOrderProcessImplFactory newTransportOrderProcessImplFactory(
      Provider<ProcessStateFactory<OrderStateDto>> stateFactoryProvider,
      Provider<OrderApi> orderApiProvider, Provider<LoginManager> loginManagerProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider,
      Provider<ProcessManager<PaymentProcess>> paymentProcessManagerProvider) {
    // Builds the product exactly as provideInstance does, without needing a factory object.
    return new TransportOrderProcessImplFactory(stateFactoryProvider, orderApiProvider, loginManagerProvider, errorResponseParserProvider, paymentProcessManagerProvider);
  }
}
