/*
 * Builds CreditCardConfigInteractorImpl instances for Dagger injection from a process-manager
 * provider and a payment-method-list provider. get and provideInstance ask both providers on every
 * call and return a new interactor each time. create wraps the providers in a factory, and
 * newCreditCardConfigInteractorImpl builds an interactor from values already at hand.
 */
package de.rendavia.ui.creditcardconfig;

import dagger.internal.Factory;

import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.api.ProcessManager;
import de.rendavia.ui.model.payment.PaymentMethod;

import java.util.List;

import javax.inject.Provider;

public final class CreditCardConfigInteractorImpl_Factory implements Factory<CreditCardConfigInteractorImpl> {
  private final Provider<ProcessManager<PaymentProcess>> processManagerProvider;

  private final Provider<List<PaymentMethod>> paymentMethodsProvider;

  public CreditCardConfigInteractorImpl_Factory(
      Provider<ProcessManager<PaymentProcess>> processManagerProvider,
      Provider<List<PaymentMethod>> paymentMethodsProvider) {
    this.processManagerProvider = processManagerProvider;
    this.paymentMethodsProvider = paymentMethodsProvider;
  }

  @Override
  public CreditCardConfigInteractorImpl get() {
    return provideInstance(processManagerProvider, paymentMethodsProvider);
  }

  public static CreditCardConfigInteractorImpl provideInstance(
      Provider<ProcessManager<PaymentProcess>> processManagerProvider,
      Provider<List<PaymentMethod>> paymentMethodsProvider) {
    // Nothing is cached: each call asks both providers again, so a second get builds a second
    // interactor.
    return new CreditCardConfigInteractorImpl(
        processManagerProvider.get(),
        paymentMethodsProvider.get());
  }

  public static CreditCardConfigInteractorImpl_Factory create(
      Provider<ProcessManager<PaymentProcess>> processManagerProvider,
      Provider<List<PaymentMethod>> paymentMethodsProvider) {
    return new CreditCardConfigInteractorImpl_Factory(processManagerProvider, paymentMethodsProvider);
  }

  public static CreditCardConfigInteractorImpl newCreditCardConfigInteractorImpl(
      ProcessManager<PaymentProcess> processManager, List<PaymentMethod> paymentMethods) {
    return new CreditCardConfigInteractorImpl(processManager, paymentMethods);
  }
}
