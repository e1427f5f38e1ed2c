/*
 * Applies the one member injection PasswordChangePresenterImpl has: the LifecycleManager
 * registration inherited from OldBaseFormPresenter, delegated to that base class's injector.
 */
package de.rendavia.ui.changepassword;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.OldBaseFormPresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class PasswordChangePresenterImpl_MembersInjector implements MembersInjector<PasswordChangePresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public PasswordChangePresenterImpl_MembersInjector(Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<PasswordChangePresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new PasswordChangePresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(PasswordChangePresenterImpl instance) {
    // The manager is fetched from the Provider each time injectMembers runs. It goes to the same
    // static injector the factory calls after construction.
    OldBaseFormPresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
