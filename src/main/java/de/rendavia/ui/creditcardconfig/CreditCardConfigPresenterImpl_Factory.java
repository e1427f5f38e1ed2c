/*
 * Builds CreditCardConfigPresenterImpl instances for dependency injection. The constructor stores
 * one Provider per dependency, and get() hands them to provideInstance. That method pulls a value
 * from each provider, builds the presenter from four of them and then sets the lifecycle manager
 * through BaseFormPresenter_MembersInjector. create is a static shortcut to the constructor, and
 * newCreditCardConfigPresenterImpl builds a presenter without the lifecycle step.
 */
package de.rendavia.ui.creditcardconfig;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.ui.model.payment.PaymentMethod;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFormPresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import java.util.List;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CreditCardConfigPresenterImpl_Factory implements Factory<CreditCardConfigPresenterImpl> {
  private final Provider<CreditCardConfigContract.CreditCardConfigInteractor> interactorProvider;

  private final Provider<TimeSource> timeSourceProvider;

  private final Provider<ActionRegistry> actionRegistryProvider;

  private final Provider<List<PaymentMethod>> paymentMethodsProvider;

  // Not passed to the presenter's constructor; it is used only for the lifecycle injection that
  // follows construction.
  private final Provider<LifecycleManager> managerProvider;

  public CreditCardConfigPresenterImpl_Factory(
      Provider<CreditCardConfigContract.CreditCardConfigInteractor> interactorProvider,
      Provider<TimeSource> timeSourceProvider, Provider<ActionRegistry> actionRegistryProvider,
      Provider<List<PaymentMethod>> paymentMethodsProvider,
      Provider<LifecycleManager> managerProvider) {
    this.interactorProvider = interactorProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.actionRegistryProvider = actionRegistryProvider;
    this.paymentMethodsProvider = paymentMethodsProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public CreditCardConfigPresenterImpl get() {
    // Every call asks each provider again and constructs a new presenter, so two calls never
    // return the same instance.
    return provideInstance(interactorProvider, timeSourceProvider, actionRegistryProvider, paymentMethodsProvider, managerProvider);
  }

  public static CreditCardConfigPresenterImpl provideInstance(
      Provider<CreditCardConfigContract.CreditCardConfigInteractor> interactorProvider,
      Provider<TimeSource> timeSourceProvider, Provider<ActionRegistry> actionRegistryProvider,
      Provider<List<PaymentMethod>> paymentMethodsProvider,
      Provider<LifecycleManager> managerProvider) {
    CreditCardConfigPresenterImpl instance = new CreditCardConfigPresenterImpl(interactorProvider.get(), timeSourceProvider.get(), actionRegistryProvider.get(), paymentMethodsProvider.get());
    // The instance must exist before member injection can target it, so this step can only come
    // after the constructor call.
    BaseFormPresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  public static CreditCardConfigPresenterImpl_Factory create(
      Provider<CreditCardConfigContract.CreditCardConfigInteractor> interactorProvider,
      Provider<TimeSource> timeSourceProvider, Provider<ActionRegistry> actionRegistryProvider,
      Provider<List<PaymentMethod>> paymentMethodsProvider,
      Provider<LifecycleManager> managerProvider) {
    return new CreditCardConfigPresenterImpl_Factory(interactorProvider, timeSourceProvider, actionRegistryProvider, paymentMethodsProvider, managerProvider);
  }

  // Takes plain values instead of providers and skips the lifecycle injection, so a presenter from
  // this path has no lifecycle manager until something injects it, for example
  // CreditCardConfigPresenterImpl_MembersInjector.
  public static CreditCardConfigPresenterImpl newCreditCardConfigPresenterImpl(
      CreditCardConfigContract.CreditCardConfigInteractor interactor, TimeSource timeSource,
      ActionRegistry actionRegistry, List<PaymentMethod> paymentMethods) {
    return new CreditCardConfigPresenterImpl(interactor, timeSource, actionRegistry, paymentMethods);
  }
}
