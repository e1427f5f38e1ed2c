/*
 * Builds LoginViewModel instances for Dagger, reading the LoginManager and the password reset flag
 * from their providers on each call, so every get returns a new view model. It sits in the same
 * package because the view model's constructor is package-private.
 */
package de.rendavia.ui.login;

import dagger.internal.Factory;

import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<Boolean> isPasswordResetEnabledProvider;

  public LoginViewModel_Factory(Provider<LoginManager> loginManagerProvider,
      Provider<Boolean> isPasswordResetEnabledProvider) {
    this.loginManagerProvider = loginManagerProvider;
    this.isPasswordResetEnabledProvider = isPasswordResetEnabledProvider;
  }

  @Override
  public LoginViewModel get() {
    return provideInstance(loginManagerProvider, isPasswordResetEnabledProvider);
  }

  public static LoginViewModel provideInstance(Provider<LoginManager> loginManagerProvider,
      Provider<Boolean> isPasswordResetEnabledProvider) {
    return new LoginViewModel(loginManagerProvider.get(), isPasswordResetEnabledProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<LoginManager> loginManagerProvider,
      Provider<Boolean> isPasswordResetEnabledProvider) {
    return new LoginViewModel_Factory(loginManagerProvider, isPasswordResetEnabledProvider);
  }

  /**
   * Takes ready values instead of providers, for callers that already hold the login manager and
   * the flag.
   */
  public static LoginViewModel newLoginViewModel(LoginManager loginManager,
      boolean newPasswordResetEnabled) {
    return new LoginViewModel(loginManager, newPasswordResetEnabled);
  }
}
