/*
 * Builds SepaConfigurationPresenterImpl for Dagger injection. It keeps one Provider per
 * dependency, and each get call asks every provider for its value, constructs the presenter, then
 * hands the lifecycle manager to BasePresenter's members injector. That injection acts on the
 * finished instance, so construction must come first. newSepaConfigurationPresenterImpl builds a
 * presenter from resolved values without the lifecycle step.
 */
package de.rendavia.ui.sepaconfig;

import android.os.Bundle;

import dagger.internal.Factory;

import de.rendavia.core.customer.CustomerDataProvider;
import de.rendavia.ui.model.payment.PaymentMethod;
import de.rendavia.ui.sepaconfig.SepaConfigurationContract.SepaConfigurationInteractor;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.form.validation.FormValidator;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import java.util.List;

import javax.inject.Provider;

public final class SepaConfigurationPresenterImpl_Factory implements Factory<SepaConfigurationPresenterImpl> {
  /**
   * One provider per constructor argument, plus the lifecycle manager provider used after
   * construction.
   */
  private final Provider<SepaConfigurationInteractor> interactorProvider;

  private final Provider<Bundle> argsProvider;

  private final Provider<ActionRegistry> actionRegistryProvider;

  private final Provider<FormValidator.Factory> formValidatorFactoryProvider;

  private final Provider<CustomerDataProvider> customerDataProvider;

  private final Provider<List<PaymentMethod>> paymentMethodsProvider;

  private final Provider<LifecycleManager> managerProvider;

  public SepaConfigurationPresenterImpl_Factory(
      Provider<SepaConfigurationInteractor> interactorProvider, Provider<Bundle> argsProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<FormValidator.Factory> formValidatorFactoryProvider,
      Provider<CustomerDataProvider> customerDataProvider,
      Provider<List<PaymentMethod>> paymentMethodsProvider,
      Provider<LifecycleManager> managerProvider) {
    this.interactorProvider = interactorProvider;
    this.argsProvider = argsProvider;
    this.actionRegistryProvider = actionRegistryProvider;
    this.formValidatorFactoryProvider = formValidatorFactoryProvider;
    this.customerDataProvider = customerDataProvider;
    this.paymentMethodsProvider = paymentMethodsProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public SepaConfigurationPresenterImpl get() {
    // Delegates to provideInstance, so code holding only raw providers builds the presenter the
    // same way.
    return provideInstance(interactorProvider, argsProvider, actionRegistryProvider, formValidatorFactoryProvider, customerDataProvider, paymentMethodsProvider, managerProvider);
  }

  public static SepaConfigurationPresenterImpl provideInstance(
      Provider<SepaConfigurationInteractor> interactorProvider, Provider<Bundle> argsProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<FormValidator.Factory> formValidatorFactoryProvider,
      Provider<CustomerDataProvider> customerDataProvider,
      Provider<List<PaymentMethod>> paymentMethodsProvider,
      Provider<LifecycleManager> managerProvider) {
    // Providers are read in constructor order, and each call builds a new presenter.
    SepaConfigurationPresenterImpl instance = new SepaConfigurationPresenterImpl(interactorProvider.get(), argsProvider.get(), actionRegistryProvider.get(), formValidatorFactoryProvider.get(), customerDataProvider.get(), paymentMethodsProvider.get());
    // Without this call, the lifecycle manager never reaches the instance.
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  /**
   * Only stores the providers; nothing is built until get is called.
   */
  public static SepaConfigurationPresenterImpl_Factory create(
      Provider<SepaConfigurationInteractor> interactorProvider, Provider<Bundle> argsProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<FormValidator.Factory> formValidatorFactoryProvider,
      Provider<CustomerDataProvider> customerDataProvider,
      Provider<List<PaymentMethod>> paymentMethodsProvider,
      Provider<LifecycleManager> managerProvider) {
    return new SepaConfigurationPresenterImpl_Factory(interactorProvider, argsProvider, actionRegistryProvider, formValidatorFactoryProvider, customerDataProvider, paymentMethodsProvider, managerProvider);
  }

  /**
   * Constructs directly from resolved values and skips the lifecycle manager injection that
   * provideInstance adds.
   */
  public static SepaConfigurationPresenterImpl newSepaConfigurationPresenterImpl(
      SepaConfigurationInteractor interactor, Bundle args, ActionRegistry actionRegistry,
      FormValidator.Factory formValidatorFactory, CustomerDataProvider customerDataProvider,
      List<PaymentMethod> paymentMethods) {
    return new SepaConfigurationPresenterImpl(interactor, args, actionRegistry, formValidatorFactory, customerDataProvider, paymentMethods);
  }
}
