/*
 * Dagger factory that builds LogpayCreditCardPaymentProcessFactory from five providers. The graph
 * calls create once with the providers for the state factory, payment API, Elara API, payment data
 * manager and login manager, and then calls get, which forwards them to provideInstance. Each get
 * therefore builds a new LogpayCreditCardPaymentProcessFactory rather than returning a cached one.
 * newLogpayCreditCardPaymentProcessFactory builds an instance directly from given providers,
 * without keeping a factory object.
 */
package de.rendavia.core.payment.logpaycreditcard;

import dagger.internal.Factory;

import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.payment.base.PaymentApi;
import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class LogpayCreditCardPaymentProcessFactory_Factory implements Factory<LogpayCreditCardPaymentProcessFactory> {
  private final Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider;

  private final Provider<PaymentApi> paymentApiProvider;

  private final Provider<ElaraApi> elaraApiProvider;

  private final Provider<PaymentDataManager> paymentDataManagerProvider;

  private final Provider<LoginManager> loginManagerProvider;

  /**
   * The providers are stored without null checks; a null one fails only when an instance is built,
   * inside the LogpayCreditCardPaymentProcessFactory constructor, which checks each provider.
   */
  public LogpayCreditCardPaymentProcessFactory_Factory(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<PaymentApi> paymentApiProvider, Provider<ElaraApi> elaraApiProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<LoginManager> loginManagerProvider) {
    this.stateFactoryProvider = stateFactoryProvider;
    this.paymentApiProvider = paymentApiProvider;
    this.elaraApiProvider = elaraApiProvider;
    this.paymentDataManagerProvider = paymentDataManagerProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  @Override
  public LogpayCreditCardPaymentProcessFactory get() {
    // Passes the stored providers in the order the target constructor takes them.
    return provideInstance(stateFactoryProvider, paymentApiProvider, elaraApiProvider, paymentDataManagerProvider, loginManagerProvider);
  }

  /**
   * Static so generated code can build the instance without first creating this factory.
   */
  public static LogpayCreditCardPaymentProcessFactory provideInstance(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<PaymentApi> paymentApiProvider, Provider<ElaraApi> elaraApiProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new LogpayCreditCardPaymentProcessFactory(stateFactoryProvider, paymentApiProvider, elaraApiProvider, paymentDataManagerProvider, loginManagerProvider);
  }

  /**
   * Returns a new factory object on each call.
   */
  public static LogpayCreditCardPaymentProcessFactory_Factory create(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<PaymentApi> paymentApiProvider, Provider<ElaraApi> elaraApiProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new LogpayCreditCardPaymentProcessFactory_Factory(stateFactoryProvider, paymentApiProvider, elaraApiProvider, paymentDataManagerProvider, loginManagerProvider);
  }

  /**
   * Same result as provideInstance.
   */
  public static LogpayCreditCardPaymentProcessFactory newLogpayCreditCardPaymentProcessFactory(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<PaymentApi> paymentApiProvider, Provider<ElaraApi> elaraApiProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new LogpayCreditCardPaymentProcessFactory(stateFactoryProvider, paymentApiProvider, elaraApiProvider, paymentDataManagerProvider, loginManagerProvider);
  }
}
