/*
 * Fills the injectable fields of a PaymentItemFragment from four providers. The providers are
 * stored once at construction, and injectMembers pulls one value from each in a fixed order. The
 * exception handler goes first, through the base fragment's injector, then the login manager, the
 * action registry and the payment list connector. The public static inject methods write one field
 * each, so a caller can set a single dependency without building the whole injector. Nothing is
 * checked here: a null provider fails only when injectMembers calls get() on it.
 */
package de.rendavia.ui.account.item;

import dagger.MembersInjector;

import de.rendavia.core.payment.base.PaymentListConnector;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

public final class PaymentItemFragment_MembersInjector implements MembersInjector<PaymentItemFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<LoginManager> mLoginManagerProvider;

  private final Provider<ActionRegistry> mActionRegistryProvider;

  private final Provider<PaymentListConnector> mPaymentListConnectorProvider;

  public PaymentItemFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<LoginManager> mLoginManagerProvider,
      Provider<ActionRegistry> mActionRegistryProvider,
      Provider<PaymentListConnector> mPaymentListConnectorProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mLoginManagerProvider = mLoginManagerProvider;
    this.mActionRegistryProvider = mActionRegistryProvider;
    this.mPaymentListConnectorProvider = mPaymentListConnectorProvider;
  }

  public static MembersInjector<PaymentItemFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<LoginManager> mLoginManagerProvider,
      Provider<ActionRegistry> mActionRegistryProvider,
      Provider<PaymentListConnector> mPaymentListConnectorProvider) {
    // Each call returns a new injector over the same providers, so several injectors may share the
    // same provider instances.
    return new PaymentItemFragment_MembersInjector(mExceptionUiHandlerProvider, mLoginManagerProvider, mActionRegistryProvider, mPaymentListConnectorProvider);
  }

  @Override
  public void injectMembers(PaymentItemFragment instance) {
    // The exception handler field belongs to BaseFragment, so it is written through that class's
    // own injector rather than a local method; every fragment injector here does the same.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMLoginManager(instance, mLoginManagerProvider.get());
    injectMActionRegistry(instance, mActionRegistryProvider.get());
    // The payment list connector is the only dependency this injector has beyond those of the
    // register and simple action items, and it is written last.
    injectMPaymentListConnector(instance, mPaymentListConnectorProvider.get());
  }

  public static void injectMLoginManager(PaymentItemFragment instance, LoginManager mLoginManager) {
    instance.mLoginManager = mLoginManager;
  }

  public static void injectMActionRegistry(PaymentItemFragment instance,
      ActionRegistry mActionRegistry) {
    instance.mActionRegistry = mActionRegistry;
  }

  public static void injectMPaymentListConnector(PaymentItemFragment instance,
      PaymentListConnector mPaymentListConnector) {
    instance.mPaymentListConnector = mPaymentListConnector;
  }
}
