/*
 * Builds AuthManagerImpl from four providers. Each get() resolves the API, token storage and
 * username, then constructs a new instance. The password provider itself is passed on unresolved,
 * so the password is read only when app tokens are requested. create wraps the providers in a
 * factory, and newAuthManagerImpl takes already resolved values and calls the constructor
 * directly.
 */
package de.rendavia.core.auth;

import dagger.internal.Factory;

import de.rendavia.core.storage.oauth.AuthTokensStorage;

import javax.inject.Provider;

public final class AuthManagerImpl_Factory implements Factory<AuthManagerImpl> {
  private final Provider<AccountApi> oAuthApiProvider;

  private final Provider<AuthTokensStorage> tokenStorageProvider;

  private final Provider<String> appUsernameProvider;

  private final Provider<String> appPasswordProvider;

  public AuthManagerImpl_Factory(
      Provider<AccountApi> oAuthApiProvider,
      Provider<AuthTokensStorage> tokenStorageProvider,
      Provider<String> appUsernameProvider,
      Provider<String> appPasswordProvider) {
    this.oAuthApiProvider = oAuthApiProvider;
    this.tokenStorageProvider = tokenStorageProvider;
    this.appUsernameProvider = appUsernameProvider;
    this.appPasswordProvider = appPasswordProvider;
  }

  @Override
  public AuthManagerImpl get() {
    return provideInstance(
        oAuthApiProvider, tokenStorageProvider, appUsernameProvider, appPasswordProvider);
  }

  public static AuthManagerImpl provideInstance(
      Provider<AccountApi> oAuthApiProvider,
      Provider<AuthTokensStorage> tokenStorageProvider,
      Provider<String> appUsernameProvider,
      Provider<String> appPasswordProvider) {
    // The password provider is passed as is, not resolved, unlike the other three arguments.
    return new AuthManagerImpl(
        oAuthApiProvider.get(),
        tokenStorageProvider.get(),
        appUsernameProvider.get(),
        appPasswordProvider);
  }

  public static AuthManagerImpl_Factory create(
      Provider<AccountApi> oAuthApiProvider,
      Provider<AuthTokensStorage> tokenStorageProvider,
      Provider<String> appUsernameProvider,
      Provider<String> appPasswordProvider) {
    return new AuthManagerImpl_Factory(
        oAuthApiProvider, tokenStorageProvider, appUsernameProvider, appPasswordProvider);
  }

  public static AuthManagerImpl newAuthManagerImpl(
      AccountApi oAuthApi,
      AuthTokensStorage tokenStorage,
      String appUsername,
      Provider<String> appPasswordProvider) {
    return new AuthManagerImpl(oAuthApi, tokenStorage, appUsername, appPasswordProvider);
  }
}
