/*
 * Supplies the credit card sales ProcessBinding. get() resolves
 * LogpayCreditCardSalesPaymentProcessFactory through the stored provider and passes it to
 * LogpayCreditCardPaymentModule.salesProcess. salesProcess pairs it with the
 * "LOGPAY_CREDIT_CARD.PAYMENT" keys. The constructor and create() only store the provider, so
 * nothing is resolved until get() runs.
 */
package de.rendavia.core.di.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.payment.logpaycreditcard.LogpayCreditCardSalesPaymentProcessFactory;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.ProcessBinding;

import javax.inject.Provider;

public final class LogpayCreditCardPaymentModule_SalesProcessFactory implements Factory<ProcessBinding<PaymentProcess>> {
  private final Provider<LogpayCreditCardSalesPaymentProcessFactory> factoryProvider;

  public LogpayCreditCardPaymentModule_SalesProcessFactory(
      Provider<LogpayCreditCardSalesPaymentProcessFactory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  @Override
  public ProcessBinding<PaymentProcess> get() {
    return provideInstance(factoryProvider);
  }

  public static ProcessBinding<PaymentProcess> provideInstance(
      Provider<LogpayCreditCardSalesPaymentProcessFactory> factoryProvider) {
    // The sales process factory is fetched again on each call, so its sharing across calls depends
    // on how its own provider is scoped.
    return proxySalesProcess(factoryProvider.get());
  }

  public static LogpayCreditCardPaymentModule_SalesProcessFactory create(
      Provider<LogpayCreditCardSalesPaymentProcessFactory> factoryProvider) {
    return new LogpayCreditCardPaymentModule_SalesProcessFactory(factoryProvider);
  }

  public static ProcessBinding<PaymentProcess> proxySalesProcess(
      LogpayCreditCardSalesPaymentProcessFactory factory) {
    // If salesProcess returned null, this would throw NullPointerException with this message; as
    // shown, that method always constructs a new binding.
    return Preconditions.checkNotNull(LogpayCreditCardPaymentModule.salesProcess(factory), "Cannot return null from a non-@Nullable @Provides method");
  }
}
