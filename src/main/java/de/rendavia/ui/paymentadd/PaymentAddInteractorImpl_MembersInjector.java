/*
 * Sets the injected payment method list on an existing PaymentAddInteractorImpl. injectMembers
 * takes a value from the provider on each call and passes it to the static
 * injectMPaymentMethodList. The factory also calls that method directly when it builds a new
 * instance.
 */
package de.rendavia.ui.paymentadd;

import dagger.MembersInjector;

import de.rendavia.ui.model.payment.PaymentMethod;

import java.util.List;

import javax.inject.Provider;

public final class PaymentAddInteractorImpl_MembersInjector
    implements MembersInjector<PaymentAddInteractorImpl> {
  private final Provider<List<PaymentMethod>> mPaymentMethodListProvider;

  public PaymentAddInteractorImpl_MembersInjector(
      Provider<List<PaymentMethod>> mPaymentMethodListProvider) {
    this.mPaymentMethodListProvider = mPaymentMethodListProvider;
  }

  public static MembersInjector<PaymentAddInteractorImpl> create(
      Provider<List<PaymentMethod>> mPaymentMethodListProvider) {
    return new PaymentAddInteractorImpl_MembersInjector(mPaymentMethodListProvider);
  }

  @Override
  public void injectMembers(PaymentAddInteractorImpl instance) {
    injectMPaymentMethodList(instance, mPaymentMethodListProvider.get());
  }

  public static void injectMPaymentMethodList(
      PaymentAddInteractorImpl instance,
      List<PaymentMethod> mPaymentMethodList) {
    // This is a direct field write, so the field must stay visible within this package.
    instance.mPaymentMethodList = mPaymentMethodList;
  }
}
