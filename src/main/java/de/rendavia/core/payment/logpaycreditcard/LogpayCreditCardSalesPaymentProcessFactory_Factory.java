/*
 * Supplies LogpayCreditCardSalesPaymentProcessFactory instances to the injection graph through the
 * Dagger Factory interface. It stores the two providers unchanged and passes them on, so each get
 * call constructs a new factory object rather than returning a cached one. The static create
 * method builds this supplier, while provideInstance and
 * newLogpayCreditCardSalesPaymentProcessFactory construct the target directly from the same two
 * providers.
 */
package de.rendavia.core.payment.logpaycreditcard;

import dagger.internal.Factory;

import de.rendavia.core.model.payment.base.PaymentProcessDto;
import de.rendavia.core.process.api.state.ProcessStateFactory;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class LogpayCreditCardSalesPaymentProcessFactory_Factory implements Factory<LogpayCreditCardSalesPaymentProcessFactory> {
  private final Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider;

  private final Provider<LoginManager> loginManagerProvider;

  /**
   * No null checks here; a null provider is only rejected later by the target constructor when get
   * runs.
   */
  public LogpayCreditCardSalesPaymentProcessFactory_Factory(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<LoginManager> loginManagerProvider) {
    this.stateFactoryProvider = stateFactoryProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  @Override
  public LogpayCreditCardSalesPaymentProcessFactory get() {
    // Delegates to provideInstance so the instance path and the static path share one
    // construction.
    return provideInstance(stateFactoryProvider, loginManagerProvider);
  }

  public static LogpayCreditCardSalesPaymentProcessFactory provideInstance(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new LogpayCreditCardSalesPaymentProcessFactory(stateFactoryProvider, loginManagerProvider);
  }

  public static LogpayCreditCardSalesPaymentProcessFactory_Factory create(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new LogpayCreditCardSalesPaymentProcessFactory_Factory(stateFactoryProvider, loginManagerProvider);
  }

  public static LogpayCreditCardSalesPaymentProcessFactory newLogpayCreditCardSalesPaymentProcessFactory(
      Provider<ProcessStateFactory<PaymentProcessDto>> stateFactoryProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new LogpayCreditCardSalesPaymentProcessFactory(stateFactoryProvider, loginManagerProvider);
  }
}
