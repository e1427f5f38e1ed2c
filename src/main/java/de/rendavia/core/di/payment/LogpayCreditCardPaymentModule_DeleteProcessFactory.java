/*
 * Supplies the credit card delete ProcessBinding. get() resolves DeletePaymentProcessFactory
 * through the stored provider and passes it to LogpayCreditCardPaymentModule.deleteProcess.
 * deleteProcess wraps it with the "LOGPAY_CREDIT_CARD.DELETE" keys. Each get() returns a new
 * ProcessBinding, and the class keeps no state besides the provider.
 */
package de.rendavia.core.di.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.payment.delete.DeletePaymentProcessFactory;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.ProcessBinding;

import javax.inject.Provider;

public final class LogpayCreditCardPaymentModule_DeleteProcessFactory implements Factory<ProcessBinding<PaymentProcess>> {
  private final Provider<DeletePaymentProcessFactory> factoryProvider;

  public LogpayCreditCardPaymentModule_DeleteProcessFactory(
      Provider<DeletePaymentProcessFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ProcessBinding<PaymentProcess> get() {
    return provideInstance(factoryProvider);
  }

  public static ProcessBinding<PaymentProcess> provideInstance(
      Provider<DeletePaymentProcessFactory> factoryProvider) {
    // The process factory is resolved on every call, so whether it is shared between calls is
    // decided by its own provider.
    return proxyDeleteProcess(factoryProvider.get());
  }

  public static LogpayCreditCardPaymentModule_DeleteProcessFactory create(
      Provider<DeletePaymentProcessFactory> factoryProvider) {
    return new LogpayCreditCardPaymentModule_DeleteProcessFactory(factoryProvider);
  }

  public static ProcessBinding<PaymentProcess> proxyDeleteProcess(
      DeletePaymentProcessFactory factory) {
    // If deleteProcess returned null, this would throw NullPointerException with this message; as
    // shown, that method always builds a new binding.
    return Preconditions.checkNotNull(LogpayCreditCardPaymentModule.deleteProcess(factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
