/*
 * Creates OAuthDonePresenter for Dagger: each get builds a new presenter from the OAuthService
 * provider and then passes the LifecycleManager to
 * BasePresenter_MembersInjector.injectRegisterLifecycle, the same step
 * OAuthDonePresenter_MembersInjector performs.
 */
package de.rendavia.ui.login;

import dagger.internal.Factory;

import de.rendavia.core.sso.OAuthService;
import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class OAuthDonePresenter_Factory implements Factory<OAuthDonePresenter> {
  private final Provider<OAuthService> oAuthServiceProvider;

  private final Provider<LifecycleManager> managerProvider;

  public OAuthDonePresenter_Factory(Provider<OAuthService> oAuthServiceProvider,
      Provider<LifecycleManager> managerProvider) {
    this.oAuthServiceProvider = oAuthServiceProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public OAuthDonePresenter get() {
    return provideInstance(oAuthServiceProvider, managerProvider);
  }

  public static OAuthDonePresenter provideInstance(Provider<OAuthService> oAuthServiceProvider,
      Provider<LifecycleManager> managerProvider) {
    // Construction comes first because the lifecycle step needs the finished instance.
    OAuthDonePresenter instance = new OAuthDonePresenter(oAuthServiceProvider.get());
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  public static OAuthDonePresenter_Factory create(Provider<OAuthService> oAuthServiceProvider,
      Provider<LifecycleManager> managerProvider) {
    return new OAuthDonePresenter_Factory(oAuthServiceProvider, managerProvider);
  }

  /**
   * Only calls the constructor; the LifecycleManager step from provideInstance is not applied
   * here.
   */
  public static OAuthDonePresenter newOAuthDonePresenter(OAuthService oAuthService) {
    return new OAuthDonePresenter(oAuthService);
  }
}
