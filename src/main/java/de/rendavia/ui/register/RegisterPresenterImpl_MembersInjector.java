/*
 * Injects a LifecycleManager into an already constructed RegisterPresenterImpl by delegating to
 * BaseFormPresenter_MembersInjector. This is the same step the factory's provideInstance performs
 * after construction.
 */
package de.rendavia.ui.register;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BaseFormPresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class RegisterPresenterImpl_MembersInjector
    implements MembersInjector<RegisterPresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public RegisterPresenterImpl_MembersInjector(Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<RegisterPresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new RegisterPresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(RegisterPresenterImpl instance) {
    // The provider is queried again on every injectMembers call.
    BaseFormPresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
