/*
 * Backs PaymentListUiImplEosActionModule.provideConditionalAction with a Factory that keeps the
 * Provider<PaymentManagementAction> given at creation and passes it on at each get(). The provider
 * is handed over unresolved, so building the ActionProvider here never constructs a
 * PaymentManagementAction. That happens only when the returned ActionProvider's provider is
 * called.
 */
package de.rendavia.ui.di.paymentlist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.paymentlist.PaymentManagementAction;
import de.rendavia.ui.share.action.ActionProvider;

import javax.inject.Provider;

public final class PaymentListUiImplEosActionModule_ProvideConditionalActionFactory implements Factory<ActionProvider> {
  private final Provider<PaymentManagementAction> providerProvider;

  public PaymentListUiImplEosActionModule_ProvideConditionalActionFactory(
      Provider<PaymentManagementAction> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public ActionProvider get() {
    return provideInstance(providerProvider);
  }

  public static ActionProvider provideInstance(Provider<PaymentManagementAction> providerProvider) {
    // Unlike the passenger context factory, the provider is not invoked here; it is forwarded as
    // is.
    return proxyProvideConditionalAction(providerProvider);
  }

  public static PaymentListUiImplEosActionModule_ProvideConditionalActionFactory create(
      Provider<PaymentManagementAction> providerProvider) {
    return new PaymentListUiImplEosActionModule_ProvideConditionalActionFactory(providerProvider);
  }

  public static ActionProvider proxyProvideConditionalAction(
      Provider<PaymentManagementAction> provider) {
    return Preconditions.checkNotNull(
        PaymentListUiImplEosActionModule.provideConditionalAction(provider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
