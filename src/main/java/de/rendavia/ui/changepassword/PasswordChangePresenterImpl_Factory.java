/*
 * Supplies PasswordChangePresenterImpl to Dagger in two steps. It constructs the presenter with
 * the interactor and the ActionRegistry, then injects the LifecycleManager registration declared
 * in OldBaseFormPresenter. get() delegates to the static provideInstance, which calls each
 * Provider once for each instance. create() bundles the three providers into a factory.
 */
package de.rendavia.ui.changepassword;

import dagger.internal.Factory;

import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.OldBaseFormPresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;

import javax.inject.Provider;

public final class PasswordChangePresenterImpl_Factory implements Factory<PasswordChangePresenterImpl> {
  private final Provider<ChangePasswordContract.PasswordChangeInteractor> interactorProvider;

  private final Provider<ActionRegistry> actionRegistryProvider;

  private final Provider<LifecycleManager> managerProvider;

  public PasswordChangePresenterImpl_Factory(
      Provider<ChangePasswordContract.PasswordChangeInteractor> interactorProvider,
      Provider<ActionRegistry> actionRegistryProvider, Provider<LifecycleManager> managerProvider) {
    this.interactorProvider = interactorProvider;
    this.actionRegistryProvider = actionRegistryProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public PasswordChangePresenterImpl get() {
    return provideInstance(interactorProvider, actionRegistryProvider, managerProvider);
  }

  public static PasswordChangePresenterImpl provideInstance(
      Provider<ChangePasswordContract.PasswordChangeInteractor> interactorProvider,
      Provider<ActionRegistry> actionRegistryProvider, Provider<LifecycleManager> managerProvider) {
    // The constructor already registers the presenter as the interactor's listener, so the
    // interactor provider must yield a working instance here.
    PasswordChangePresenterImpl instance = new PasswordChangePresenterImpl(interactorProvider.get(), actionRegistryProvider.get());
    // Lifecycle registration runs only after the constructor, so the linters and the listener are
    // in place before the presenter is handed to the LifecycleManager.
    OldBaseFormPresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  public static PasswordChangePresenterImpl_Factory create(
      Provider<ChangePasswordContract.PasswordChangeInteractor> interactorProvider,
      Provider<ActionRegistry> actionRegistryProvider, Provider<LifecycleManager> managerProvider) {
    return new PasswordChangePresenterImpl_Factory(interactorProvider, actionRegistryProvider, managerProvider);
  }

  /**
   * The presenter returned here lacks the lifecycle injection unless the caller applies it.
   */
  public static PasswordChangePresenterImpl newPasswordChangePresenterImpl(
      ChangePasswordContract.PasswordChangeInteractor interactor,
      ActionRegistry actionRegistry) {
    return new PasswordChangePresenterImpl(interactor, actionRegistry);
  }
}
