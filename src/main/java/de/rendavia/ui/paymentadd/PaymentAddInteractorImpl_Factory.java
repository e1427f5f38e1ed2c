/*
 * Builds PaymentAddInteractorImpl instances. provideInstance creates an instance with the empty
 * constructor and then sets its list through the members injector, taking a fresh value from the
 * list provider on each call. newPaymentAddInteractorImpl only constructs the object, so its
 * result has no list until one is injected.
 */
package de.rendavia.ui.paymentadd;

import dagger.internal.Factory;

import de.rendavia.ui.model.payment.PaymentMethod;

import java.util.List;

import javax.inject.Provider;

public final class PaymentAddInteractorImpl_Factory implements Factory<PaymentAddInteractorImpl> {
  private final Provider<List<PaymentMethod>> mPaymentMethodListProvider;

  public PaymentAddInteractorImpl_Factory(
      Provider<List<PaymentMethod>> mPaymentMethodListProvider) {
    this.mPaymentMethodListProvider = mPaymentMethodListProvider;
  }

  @Override
  public PaymentAddInteractorImpl get() {
    return provideInstance(mPaymentMethodListProvider);
  }

  public static PaymentAddInteractorImpl provideInstance(
      Provider<List<PaymentMethod>> mPaymentMethodListProvider) {
    PaymentAddInteractorImpl instance = new PaymentAddInteractorImpl();
    // Field injection runs after construction, so the constructor itself cannot read
    // mPaymentMethodList.
    PaymentAddInteractorImpl_MembersInjector.injectMPaymentMethodList(
        instance, mPaymentMethodListProvider.get());
    return instance;
  }

  public static PaymentAddInteractorImpl_Factory create(
      Provider<List<PaymentMethod>> mPaymentMethodListProvider) {
    return new PaymentAddInteractorImpl_Factory(mPaymentMethodListProvider);
  }

  public static PaymentAddInteractorImpl newPaymentAddInteractorImpl() {
    return new PaymentAddInteractorImpl();
  }
}
