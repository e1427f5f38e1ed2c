/*
 * Dagger factory that creates MloginOAuthService from an AccountApi provider and a LoginManager
 * provider.
 */
package de.rendavia.core.mlogin;

import dagger.internal.Factory;

import de.rendavia.core.auth.AccountApi;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

/**
 * Providers are kept unresolved, so each get() obtains its dependencies at call time.
 */
public final class MloginOAuthService_Factory implements Factory<MloginOAuthService> {
  private final Provider<AccountApi> accountApiProvider;

  private final Provider<LoginManager> loginManagerProvider;

  public MloginOAuthService_Factory(
      Provider<AccountApi> accountApiProvider,
      Provider<LoginManager> loginManagerProvider) {
    this.accountApiProvider = accountApiProvider;
    this.loginManagerProvider = loginManagerProvider;
  }

  @Override
  public MloginOAuthService get() {
    // Every get() resolves both providers and builds a new service.
    return provideInstance(accountApiProvider, loginManagerProvider);
  }

  public static MloginOAuthService provideInstance(
      Provider<AccountApi> accountApiProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new MloginOAuthService(accountApiProvider.get(), loginManagerProvider.get());
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static MloginOAuthService_Factory create(Provider<AccountApi> accountApiProvider,
      Provider<LoginManager> loginManagerProvider) {
    return new MloginOAuthService_Factory(accountApiProvider, loginManagerProvider);
  }

  /**
   * Constructs the service directly from already resolved dependencies without going through
   * providers.
   */
  public static MloginOAuthService newMloginOAuthService(AccountApi accountApi,
      LoginManager loginManager) {
    return new MloginOAuthService(accountApi, loginManager);
  }
}
