/*
 * Supplies the SEPA delete ProcessBinding. get() resolves DeletePaymentProcessFactory through the
 * stored provider and passes it to LogpaySepaPaymentModule.deleteProcess. deleteProcess pairs it
 * with the "LOGPAY_SEPA.DELETE" keys. The credit card module has a class with the same suffix, but
 * that one calls the credit card module's deleteProcess.
 */
package de.rendavia.core.di.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.payment.delete.DeletePaymentProcessFactory;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.ProcessBinding;

import javax.inject.Provider;

public final class LogpaySepaPaymentModule_DeleteProcessFactory implements Factory<ProcessBinding<PaymentProcess>> {
  private final Provider<DeletePaymentProcessFactory> factoryProvider;

  public LogpaySepaPaymentModule_DeleteProcessFactory(
      Provider<DeletePaymentProcessFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ProcessBinding<PaymentProcess> get() {
    return provideInstance(factoryProvider);
  }

  public static ProcessBinding<PaymentProcess> provideInstance(
      Provider<DeletePaymentProcessFactory> factoryProvider) {
    // The delete factory is fetched again on every call, so its sharing across calls depends on
    // how its own provider is scoped.
    return proxyDeleteProcess(factoryProvider.get());
  }

  public static LogpaySepaPaymentModule_DeleteProcessFactory create(
      Provider<DeletePaymentProcessFactory> factoryProvider) {
    return new LogpaySepaPaymentModule_DeleteProcessFactory(factoryProvider);
  }

  public static ProcessBinding<PaymentProcess> proxyDeleteProcess(
      DeletePaymentProcessFactory factory) {
    // If deleteProcess returned null, this would throw NullPointerException with this message; as
    // shown, that method always builds a new binding.
    return Preconditions.checkNotNull(LogpaySepaPaymentModule.deleteProcess(factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
