/*
 * Builds register interactors for the dependency graph. Each get() call resolves all four
 * providers and constructs a new RegisterInteractorImpl, so this class caches no instance. The
 * static create method wraps the providers, and newRegisterInteractorImpl constructs an interactor
 * directly from ready values.
 */
package de.rendavia.ui.register;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.core.auth.AccountManagementApi;
import de.rendavia.core.form.ErrorResponseParser;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

@SuppressWarnings("all")
public final class RegisterInteractorImpl_Factory implements Factory<RegisterInteractorImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountManagementApi> accountManagementApiProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<ErrorResponseParser> errorResponseParserProvider;

  /**
   * Stores the providers unresolved; dependencies are fetched only when get() runs.
   */
  public RegisterInteractorImpl_Factory(Provider<Context> contextProvider,
      Provider<AccountManagementApi> accountManagementApiProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider) {
    this.contextProvider = contextProvider;
    this.accountManagementApiProvider = accountManagementApiProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.errorResponseParserProvider = errorResponseParserProvider;
  }

  @Override
  public RegisterInteractorImpl get() {
    // Delegates to the static builder, so both paths construct the interactor the same way.
    return provideInstance(contextProvider, accountManagementApiProvider, loginManagerProvider, errorResponseParserProvider);
  }

  public static RegisterInteractorImpl provideInstance(Provider<Context> contextProvider,
      Provider<AccountManagementApi> accountManagementApiProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider) {
    // The provider order must match the constructor parameters: context, account API, login
    // manager, error parser.
    return new RegisterInteractorImpl(contextProvider.get(), accountManagementApiProvider.get(), loginManagerProvider.get(), errorResponseParserProvider.get());
  }

  public static RegisterInteractorImpl_Factory create(Provider<Context> contextProvider,
      Provider<AccountManagementApi> accountManagementApiProvider,
      Provider<LoginManager> loginManagerProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider) {
    return new RegisterInteractorImpl_Factory(contextProvider, accountManagementApiProvider, loginManagerProvider, errorResponseParserProvider);
  }

  public static RegisterInteractorImpl newRegisterInteractorImpl(Context context,
      AccountManagementApi accountManagementApi, LoginManager loginManager,
      ErrorResponseParser errorResponseParser) {
    // Bypasses the providers and calls the package-private constructor, which works because this
    // class is in the same package.
    return new RegisterInteractorImpl(context, accountManagementApi, loginManager, errorResponseParser);
  }
}
