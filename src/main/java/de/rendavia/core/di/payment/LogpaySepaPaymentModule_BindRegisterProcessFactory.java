/*
 * Supplies the SEPA register ProcessBinding. get() resolves LogpaySepaPaymentProcessFactory
 * through the stored provider and passes it to LogpaySepaPaymentModule.bindRegisterProcess.
 * bindRegisterProcess pairs it with the "LOGPAY_SEPA.REGISTER" keys. The constructor and create()
 * only store the provider, so nothing is resolved until get() runs.
 */
package de.rendavia.core.di.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.payment.logpaysepa.LogpaySepaPaymentProcessFactory;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.ProcessBinding;

import javax.inject.Provider;

public final class LogpaySepaPaymentModule_BindRegisterProcessFactory implements Factory<ProcessBinding<PaymentProcess>> {
  private final Provider<LogpaySepaPaymentProcessFactory> factoryProvider;

  public LogpaySepaPaymentModule_BindRegisterProcessFactory(
      Provider<LogpaySepaPaymentProcessFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ProcessBinding<PaymentProcess> get() {
    return provideInstance(factoryProvider);
  }

  public static ProcessBinding<PaymentProcess> provideInstance(
      Provider<LogpaySepaPaymentProcessFactory> factoryProvider) {
    // The process factory is fetched again on each call, so its sharing across calls depends on
    // how its own provider is scoped.
    return proxyBindRegisterProcess(factoryProvider.get());
  }

  public static LogpaySepaPaymentModule_BindRegisterProcessFactory create(
      Provider<LogpaySepaPaymentProcessFactory> factoryProvider) {
    return new LogpaySepaPaymentModule_BindRegisterProcessFactory(factoryProvider);
  }

  public static ProcessBinding<PaymentProcess> proxyBindRegisterProcess(
      LogpaySepaPaymentProcessFactory factory) {
    // If bindRegisterProcess returned null, this would throw NullPointerException with this
    // message; as shown, that method always constructs a new binding.
    return Preconditions.checkNotNull(LogpaySepaPaymentModule.bindRegisterProcess(factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
