/*
 * Supplies the credit card register ProcessBinding. get() resolves
 * LogpayCreditCardPaymentProcessFactory through the stored provider and passes it to
 * LogpayCreditCardPaymentModule.registerProcess. registerProcess pairs it with the
 * "LOGPAY_CREDIT_CARD.REGISTER" keys. The constructor and create() only store the provider, so
 * nothing is resolved until get() runs.
 */
package de.rendavia.core.di.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.payment.logpaycreditcard.LogpayCreditCardPaymentProcessFactory;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.ProcessBinding;

import javax.inject.Provider;

public final class LogpayCreditCardPaymentModule_RegisterProcessFactory implements Factory<ProcessBinding<PaymentProcess>> {
  private final Provider<LogpayCreditCardPaymentProcessFactory> factoryProvider;

  public LogpayCreditCardPaymentModule_RegisterProcessFactory(
      Provider<LogpayCreditCardPaymentProcessFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ProcessBinding<PaymentProcess> get() {
    return provideInstance(factoryProvider);
  }

  public static ProcessBinding<PaymentProcess> provideInstance(
      Provider<LogpayCreditCardPaymentProcessFactory> factoryProvider) {
    // The process factory is fetched again on every call, so its sharing across calls depends on
    // how its own provider is scoped.
    return proxyRegisterProcess(factoryProvider.get());
  }

  public static LogpayCreditCardPaymentModule_RegisterProcessFactory create(
      Provider<LogpayCreditCardPaymentProcessFactory> factoryProvider) {
    return new LogpayCreditCardPaymentModule_RegisterProcessFactory(factoryProvider);
  }

  public static ProcessBinding<PaymentProcess> proxyRegisterProcess(
      LogpayCreditCardPaymentProcessFactory factory) {
    // If registerProcess returned null, this would throw NullPointerException with this message;
    // as shown, that method always constructs a new binding.
    return Preconditions.checkNotNull(LogpayCreditCardPaymentModule.registerProcess(factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
