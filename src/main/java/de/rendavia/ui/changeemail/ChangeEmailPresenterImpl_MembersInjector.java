/*
 * Applies member injection to an already constructed ChangeEmailPresenterImpl. Its only injected
 * member is the LifecycleManager registration inherited from BaseFormPresenter, and this class
 * delegates that to the base class's injector.
 */
package de.rendavia.ui.changeemail;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BaseFormPresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class ChangeEmailPresenterImpl_MembersInjector implements MembersInjector<ChangeEmailPresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public ChangeEmailPresenterImpl_MembersInjector(Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<ChangeEmailPresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new ChangeEmailPresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(ChangeEmailPresenterImpl instance) {
    // The manager is fetched from the Provider on every injectMembers call. It is handed to the
    // base class's static method, which is the same step the factory runs after construction.
    BaseFormPresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
