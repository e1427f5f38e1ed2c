/*
 * Builds JwtTokenManagerImpl instances for Dagger from five providers: client id, backend API,
 * preferences, login manager and context. Each get() reads every provider again and calls the
 * package-private constructor, whose side effects, reading the stored token and observing login
 * state, happen on every call.
 */
package de.rendavia.core.cibo;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class JwtTokenManagerImpl_Factory implements Factory<JwtTokenManagerImpl> {
  /**
   * Supplies the device identifier sent in token requests.
   */
  private final Provider<String> clientIdProvider;

  private final Provider<CiboApi> ciboApiProvider;

  /**
   * Supplies the preferences where the token is stored.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<Context> contextProvider;

  public JwtTokenManagerImpl_Factory(Provider<String> clientIdProvider,
      Provider<CiboApi> ciboApiProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<LoginManager> loginManagerProvider, Provider<Context> contextProvider) {
    this.clientIdProvider = clientIdProvider;
    this.ciboApiProvider = ciboApiProvider;
    this.preferencesProvider = preferencesProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public JwtTokenManagerImpl get() {
    // Creating a new manager each time registers another login observer, so callers usually
    // request it once.
    return provideInstance(clientIdProvider, ciboApiProvider, preferencesProvider, loginManagerProvider, contextProvider);
  }

  public static JwtTokenManagerImpl provideInstance(Provider<String> clientIdProvider,
      Provider<CiboApi> ciboApiProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<LoginManager> loginManagerProvider, Provider<Context> contextProvider) {
    // Argument order must match the constructor exactly: client id, API, preferences, login
    // manager, context.
    return new JwtTokenManagerImpl(clientIdProvider.get(), ciboApiProvider.get(), preferencesProvider.get(), loginManagerProvider.get(), contextProvider.get());
  }

  public static JwtTokenManagerImpl_Factory create(Provider<String> clientIdProvider,
      Provider<CiboApi> ciboApiProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<LoginManager> loginManagerProvider, Provider<Context> contextProvider) {
    return new JwtTokenManagerImpl_Factory(clientIdProvider, ciboApiProvider, preferencesProvider, loginManagerProvider, contextProvider);
  }

  public static JwtTokenManagerImpl newJwtTokenManagerImpl(String clientId, CiboApi ciboApi,
      SharedPreferences preferences, LoginManager loginManager, Context context) {
    // Bypasses providers when the caller already holds all five dependencies; the constructor's
    // side effects still run.
    return new JwtTokenManagerImpl(clientId, ciboApi, preferences, loginManager, context);
  }
}
