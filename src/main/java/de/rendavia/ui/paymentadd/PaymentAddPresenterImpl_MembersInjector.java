/*
 * Completes an already constructed PaymentAddPresenterImpl. injectMembers registers it with a
 * LifecycleManager taken from the provider and then calls init, in the same order the factory
 * uses. injectInit is the step that connects the presenter to its interactor as the listener.
 */
package de.rendavia.ui.paymentadd;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class PaymentAddPresenterImpl_MembersInjector
    implements MembersInjector<PaymentAddPresenterImpl> {
  private final Provider<LifecycleManager> lifecycleManagerProvider;

  public PaymentAddPresenterImpl_MembersInjector(
      Provider<LifecycleManager> lifecycleManagerProvider) {
    this.lifecycleManagerProvider = lifecycleManagerProvider;
  }

  public static MembersInjector<PaymentAddPresenterImpl> create(
      Provider<LifecycleManager> lifecycleManagerProvider) {
    return new PaymentAddPresenterImpl_MembersInjector(lifecycleManagerProvider);
  }

  @Override
  public void injectMembers(PaymentAddPresenterImpl instance) {
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, lifecycleManagerProvider.get());
    injectInit(instance);
  }

  public static void injectInit(PaymentAddPresenterImpl instance) {
    instance.init();
  }
}
