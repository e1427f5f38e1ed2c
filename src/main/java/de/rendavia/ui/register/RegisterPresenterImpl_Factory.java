/*
 * Builds RegisterPresenterImpl instances for dependency injection. It holds one Provider per
 * dependency, and on each get() it asks each provider for a value, passes four of them to the
 * constructor, then hands the LifecycleManager to BaseFormPresenter_MembersInjector. Construction
 * must come first because member injection needs an existing instance. create returns a factory
 * from the providers, and newRegisterPresenterImpl builds a presenter without the lifecycle step.
 */
package de.rendavia.ui.register;

import dagger.internal.Factory;

import de.rendavia.core.register.password.PasswordStrength;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFormPresenter_MembersInjector;
import de.rendavia.ui.share.lifecycle.LifecycleManager;
import de.rendavia.ui.share.perm.PermissionManager;

import javax.inject.Provider;

public final class RegisterPresenterImpl_Factory implements Factory<RegisterPresenterImpl> {
  private final Provider<RegisterContract.RegisterInteractor> interactorProvider;

  private final Provider<PasswordStrength> passwordStrengthProvider;

  private final Provider<PermissionManager> permissionManagerProvider;

  private final Provider<ActionRegistry> actionRegistryProvider;

  /**
   * Not a constructor argument; used only for member injection after the presenter is built.
   */
  private final Provider<LifecycleManager> managerProvider;

  public RegisterPresenterImpl_Factory(
      Provider<RegisterContract.RegisterInteractor> interactorProvider,
      Provider<PasswordStrength> passwordStrengthProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<LifecycleManager> managerProvider) {
    this.interactorProvider = interactorProvider;
    this.passwordStrengthProvider = passwordStrengthProvider;
    this.permissionManagerProvider = permissionManagerProvider;
    this.actionRegistryProvider = actionRegistryProvider;
    this.managerProvider = managerProvider;
  }

  @Override
  public RegisterPresenterImpl get() {
    // Each call builds a new presenter; whether its dependencies are shared depends on what the
    // providers return.
    return provideInstance(
        interactorProvider,
        passwordStrengthProvider,
        permissionManagerProvider,
        actionRegistryProvider,
        managerProvider);
  }

  public static RegisterPresenterImpl provideInstance(
      Provider<RegisterContract.RegisterInteractor> interactorProvider,
      Provider<PasswordStrength> passwordStrengthProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<LifecycleManager> managerProvider) {
    // Arguments follow the presenter constructor's order: interactor, password strength,
    // permission manager, action registry.
    RegisterPresenterImpl instance =
        new RegisterPresenterImpl(
            interactorProvider.get(),
            passwordStrengthProvider.get(),
            permissionManagerProvider.get(),
            actionRegistryProvider.get());
    // Performs the same lifecycle injection as RegisterPresenterImpl_MembersInjector.
    BaseFormPresenter_MembersInjector.injectRegisterLifecycle(instance, managerProvider.get());
    return instance;
  }

  public static RegisterPresenterImpl_Factory create(
      Provider<RegisterContract.RegisterInteractor> interactorProvider,
      Provider<PasswordStrength> passwordStrengthProvider,
      Provider<PermissionManager> permissionManagerProvider,
      Provider<ActionRegistry> actionRegistryProvider,
      Provider<LifecycleManager> managerProvider) {
    return new RegisterPresenterImpl_Factory(
        interactorProvider,
        passwordStrengthProvider,
        permissionManagerProvider,
        actionRegistryProvider,
        managerProvider);
  }

  /**
   * Uses only the given dependencies; unlike provideInstance, it does not inject a
   * LifecycleManager.
   */
  public static RegisterPresenterImpl newRegisterPresenterImpl(
      RegisterContract.RegisterInteractor interactor,
      PasswordStrength passwordStrength,
      PermissionManager pm,
      ActionRegistry actionRegistry) {
    return new RegisterPresenterImpl(interactor, passwordStrength, pm, actionRegistry);
  }
}
