/*
 * Dagger factory that builds the presenter. provideInstance calls the constructor with the action
 * registry and the arguments bundle, then hands the lifecycle manager to the base presenter's
 * injector. Construction comes first because the constructor already reads the bundle, while the
 * lifecycle step can only act on an existing instance. Each get() creates a new presenter, and
 * newWebViewPresenterImpl builds one without the lifecycle step.
 */
package de.rendavia.ui.webview;

import android.os.Bundle;

import dagger.internal.Factory;

import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BasePresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class WebViewPresenterImpl_Factory implements Factory<WebViewPresenterImpl> {
  private final Provider<ActionRegistry> actionRegistryProvider;

  private final Provider<Bundle> argsProvider;

  private final Provider<LifecycleManager> managerProvider;

  public WebViewPresenterImpl_Factory(
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<Bundle> argsProvider,
      Provider<LifecycleManager> managerProvider) {
    this.actionRegistryProvider = actionRegistryProvider;
    this.argsProvider = argsProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public WebViewPresenterImpl get() {
    return provideInstance(actionRegistryProvider, argsProvider, managerProvider);
  }

  public static WebViewPresenterImpl provideInstance(
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<Bundle> argsProvider,
      Provider<LifecycleManager> managerProvider) {
    WebViewPresenterImpl instance = new WebViewPresenterImpl(actionRegistryProvider.get(), argsProvider.get());
    BasePresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  public static WebViewPresenterImpl_Factory create(
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<Bundle> argsProvider,
      Provider<LifecycleManager> managerProvider) {
    return new WebViewPresenterImpl_Factory(actionRegistryProvider, argsProvider, managerProvider);
  }

  public static WebViewPresenterImpl newWebViewPresenterImpl(ActionRegistry actionRegistry, Bundle args) {
    return new WebViewPresenterImpl(actionRegistry, args);
  }
}
