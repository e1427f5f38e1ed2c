/*
 * Applies the BasePresenter member injection to an existing OAuthDonePresenter, passing a
 * LifecycleManager taken fresh from the provider on each injectMembers call.
 */
package de.rendavia.ui.login;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class OAuthDonePresenter_MembersInjector implements MembersInjector<OAuthDonePresenter> {
  private final Provider<LifecycleManager> managerProvider;

  public OAuthDonePresenter_MembersInjector(Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<OAuthDonePresenter> create(
      Provider<LifecycleManager> managerProvider) {
    return new OAuthDonePresenter_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(OAuthDonePresenter instance) {
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
