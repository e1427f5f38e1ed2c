/*
 * Builds PaymentAddPresenterImpl instances with all their dependencies. provideInstance takes one
 * value from each provider and passes four of them to the constructor. It then registers the
 * instance with the lifecycle manager through BasePresenter's injector and finally calls init, so
 * the interactor listener is set before the presenter is returned. get runs provideInstance each
 * time, giving a new presenter per call, and create only stores the providers.
 * newPaymentAddPresenterImpl constructs without the lifecycle registration and without calling
 * init, so the caller must do both.
 */
package de.rendavia.ui.paymentadd;

import dagger.internal.Factory;

import de.rendavia.core.payment.data.PaymentDataManager;
import de.rendavia.core.payment.process.PaymentProcess;
import de.rendavia.core.process.api.ProcessManager;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class PaymentAddPresenterImpl_Factory implements Factory<PaymentAddPresenterImpl> {
  private final Provider<PaymentAddContract.PaymentAddInteractor> interactorProvider;

  private final Provider<ProcessManager<PaymentProcess>> processManagerProvider;

  private final Provider<ActionRegistry> actionRegistryProvider;

  private final Provider<PaymentDataManager> paymentDataManagerProvider;

  private final Provider<LifecycleManager> lifecycleManagerProvider;

  public PaymentAddPresenterImpl_Factory(
      Provider<PaymentAddContract.PaymentAddInteractor> interactorProvider,
      Provider<ProcessManager<PaymentProcess>> processManagerProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<LifecycleManager> lifecycleManagerProvider) {
    this.interactorProvider = interactorProvider;
    this.processManagerProvider = processManagerProvider;
    this.actionRegistryProvider = actionRegistryProvider;
    this.paymentDataManagerProvider = paymentDataManagerProvider;
    this.lifecycleManagerProvider = lifecycleManagerProvider;
  }

  @Override
  public PaymentAddPresenterImpl get() {
    return provideInstance(
        interactorProvider,
        processManagerProvider,
        actionRegistryProvider,
        paymentDataManagerProvider,
        lifecycleManagerProvider);
  }

  public static PaymentAddPresenterImpl provideInstance(
      Provider<PaymentAddContract.PaymentAddInteractor> interactorProvider,
      Provider<ProcessManager<PaymentProcess>> processManagerProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<LifecycleManager> lifecycleManagerProvider) {
    // Each provider is asked once per instance, so with a non-singleton binding every presenter
    // gets its own interactor and managers.
    PaymentAddPresenterImpl instance =
        new PaymentAddPresenterImpl(
            interactorProvider.get(),
            processManagerProvider.get(),
            actionRegistryProvider.get(),
            paymentDataManagerProvider.get());
    // The lifecycle manager is not a constructor argument; it is set afterwards on the
    // BasePresenter part, before init runs.
    BasePresenter_MembersInjector.injectRegisterLifecycle(
        instance, lifecycleManagerProvider.get());
    // init must come last because it calls mInteractor.setListener; until it runs,
    // onLoadPaymentMethodListSuccess can never be reached.
    PaymentAddPresenterImpl_MembersInjector.injectInit(instance);
    return instance;
  }

  public static PaymentAddPresenterImpl_Factory create(
      Provider<PaymentAddContract.PaymentAddInteractor> interactorProvider,
      Provider<ProcessManager<PaymentProcess>> processManagerProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<PaymentDataManager> paymentDataManagerProvider,
      Provider<LifecycleManager> lifecycleManagerProvider) {
    return new PaymentAddPresenterImpl_Factory(
        interactorProvider,
        processManagerProvider,
        actionRegistryProvider,
        paymentDataManagerProvider,
        lifecycleManagerProvider);
  }

  public static PaymentAddPresenterImpl newPaymentAddPresenterImpl(
      PaymentAddContract.PaymentAddInteractor interactor,
      ProcessManager<PaymentProcess> processManager,
      ActionRegistry actionRegistry,
      PaymentDataManager paymentDataManager) {
    return new PaymentAddPresenterImpl(interactor, processManager, actionRegistry, paymentDataManager);
  }
}
