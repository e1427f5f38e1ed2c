/*
 * Supplies PasswordChangeInteractorImpl to Dagger by constructor injection only. get() resolves
 * the AccountManagementApi and LoginManager providers and calls the package-private @Inject
 * constructor, which this factory can reach because it is in the same package. The interactor has
 * no injected members, so nothing follows construction.
 */
package de.rendavia.ui.changepassword;

import dagger.internal.Factory;

import de.rendavia.core.auth.AccountManagementApi;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class PasswordChangeInteractorImpl_Factory implements Factory<PasswordChangeInteractorImpl> {
  private final Provider<AccountManagementApi> accountManagementApiProvider;

  private final Provider<LoginManager> loginManagerProvider;

  public PasswordChangeInteractorImpl_Factory(
      Provider<AccountManagementApi> accountManagementApiProvider,
      Provider<LoginManager> loginManagerProvider) {
    this.accountManagementApiProvider = accountManagementApiProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  @Override
  public PasswordChangeInteractorImpl get() {
    return provideInstance(accountManagementApiProvider, loginManagerProvider);
  }

  public static PasswordChangeInteractorImpl provideInstance(
      Provider<AccountManagementApi> accountManagementApiProvider,
      Provider<LoginManager> loginManagerProvider) {
    // Every call builds a new interactor, calling get() once on each provider.
    return new PasswordChangeInteractorImpl(accountManagementApiProvider.get(), loginManagerProvider.get());
  }

  public static PasswordChangeInteractorImpl_Factory create(
      Provider<AccountManagementApi> accountManagementApiProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new PasswordChangeInteractorImpl_Factory(accountManagementApiProvider, loginManagerProvider);
  }

  /**
   * Takes ready values instead of providers, for callers that already hold both dependencies.
   */
  public static PasswordChangeInteractorImpl newPasswordChangeInteractorImpl(
      AccountManagementApi accountManagementApi, LoginManager loginManager) {
    return new PasswordChangeInteractorImpl(accountManagementApi, loginManager);
  }
}
