/*
 * Adapts LogpaySepaPaymentProcessFactory to the Dagger Factory interface so the injection graph
 * can supply it. It holds the five providers exactly as given and hands them to the target
 * constructor on each get call, so every call yields a new factory rather than a cached one. The
 * static create method builds this supplier from the providers, while provideInstance and
 * newLogpaySepaPaymentProcessFactory skip the supplier and construct the target directly. All
 * three paths take the providers in the same order.
 */
package de.rendavia.core.payment.logpaysepa;

import dagger.internal.Factory;

import de.rendavia.core.customer.CustomerDataProvider;
import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.payment.base.PaymentApi;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class LogpaySepaPaymentProcessFactory_Factory implements Factory<LogpaySepaPaymentProcessFactory> {
  private final Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider;

  private final Provider<PaymentApi> paymentApiProvider;

  private final Provider<PaymentDataManager> paymentDataManagerProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<CustomerDataProvider> customerDataProvider;

  /**
   * Stores the providers without checks; a null one only fails when get reaches the target
   * constructor's null checks.
   */
  public LogpaySepaPaymentProcessFactory_Factory(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<PaymentApi> paymentApiProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<CustomerDataProvider> customerDataProvider) {
    this.stateFactoryProvider = stateFactoryProvider;
    this.paymentApiProvider = paymentApiProvider;
    this.paymentDataManagerProvider = paymentDataManagerProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.customerDataProvider = customerDataProvider;
  }

  @Override
  public LogpaySepaPaymentProcessFactory get() {
    // Argument order must match the target constructor: state factory, payment API, data manager,
    // login manager, customer data.
    return provideInstance(stateFactoryProvider, paymentApiProvider, paymentDataManagerProvider, loginManagerProvider, customerDataProvider);
  }

  public static LogpaySepaPaymentProcessFactory provideInstance(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<PaymentApi> paymentApiProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<CustomerDataProvider> customerDataProvider) {
    return new LogpaySepaPaymentProcessFactory(stateFactoryProvider, paymentApiProvider, paymentDataManagerProvider, loginManagerProvider, customerDataProvider);
  }

  public static LogpaySepaPaymentProcessFactory_Factory create(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<PaymentApi> paymentApiProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<CustomerDataProvider> customerDataProvider) {
    // Returns the supplier, not the factory; calling get on it yields a factory.
    return new LogpaySepaPaymentProcessFactory_Factory(stateFactoryProvider, paymentApiProvider, paymentDataManagerProvider, loginManagerProvider, customerDataProvider);
  }

  public static LogpaySepaPaymentProcessFactory newLogpaySepaPaymentProcessFactory(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<PaymentApi> paymentApiProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<CustomerDataProvider> customerDataProvider) {
    // Same construction as provideInstance, exposed under a name tied to the target type.
    return new LogpaySepaPaymentProcessFactory(stateFactoryProvider, paymentApiProvider, paymentDataManagerProvider, loginManagerProvider, customerDataProvider);
  }
}
