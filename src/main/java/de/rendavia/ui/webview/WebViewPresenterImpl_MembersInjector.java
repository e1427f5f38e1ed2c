/*
 * Dagger members injector for a presenter that already exists: it only passes the lifecycle
 * manager to the base presenter's injector, the same step the factory performs after construction.
 */
package de.rendavia.ui.webview;

import dagger.MembersInjector;

import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class WebViewPresenterImpl_MembersInjector implements MembersInjector<WebViewPresenterImpl> {
  private final Provider<LifecycleManager> managerProvider;

  public WebViewPresenterImpl_MembersInjector(Provider<LifecycleManager> managerProvider) {
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<WebViewPresenterImpl> create(
      Provider<LifecycleManager> managerProvider) {
    return new WebViewPresenterImpl_MembersInjector(managerProvider);
  }

  @Override
  public void injectMembers(WebViewPresenterImpl instance) {
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
  }
}
