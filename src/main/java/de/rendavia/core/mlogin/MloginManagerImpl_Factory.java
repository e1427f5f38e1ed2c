/*
 * Dagger factory that builds MloginManagerImpl from four providers, resolving them in constructor
 * parameter order each time an instance is requested.
 */
package de.rendavia.core.mlogin;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import de.rendavia.core.auth.AuthManager;
import de.rendavia.core.form.ErrorResponseParser;

import javax.inject.Provider;

/**
 * Holds providers rather than instances, so dependencies are resolved only when get() runs.
 */
public final class MloginManagerImpl_Factory implements Factory<MloginManagerImpl> {
  private final Provider<AuthManager> authManagerProvider;

  private final Provider<MloginApi> mloginApiProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<ErrorResponseParser> errorResponseParserProvider;

  public MloginManagerImpl_Factory(
      Provider<AuthManager> authManagerProvider,
      Provider<MloginApi> mloginApiProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider) {
    this.authManagerProvider = authManagerProvider;
    this.mloginApiProvider = mloginApiProvider;
    this.preferencesProvider = preferencesProvider;
    this.errorResponseParserProvider = errorResponseParserProvider;
  }

  /**
   * Each call constructs a new MloginManagerImpl and pulls every provider again.
   */
  @Override
  public MloginManagerImpl get() {
    return provideInstance(
        authManagerProvider, mloginApiProvider, preferencesProvider, errorResponseParserProvider);
  }

  /**
   * Static path used by get(). It calls get() on the four providers in constructor order, so a
   * provider that throws stops construction before the manager exists.
   */
  public static MloginManagerImpl provideInstance(
      Provider<AuthManager> authManagerProvider,
      Provider<MloginApi> mloginApiProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider) {
    return new MloginManagerImpl(
        authManagerProvider.get(),
        mloginApiProvider.get(),
        preferencesProvider.get(),
        errorResponseParserProvider.get());
  }

  /**
   * Only wraps the providers without resolving any of them; nothing is built until get() is
   * called.
   */
  public static MloginManagerImpl_Factory create(
      Provider<AuthManager> authManagerProvider,
      Provider<MloginApi> mloginApiProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<ErrorResponseParser> errorResponseParserProvider) {
    return new MloginManagerImpl_Factory(
        authManagerProvider, mloginApiProvider, preferencesProvider, errorResponseParserProvider);
  }

  /**
   * Builds an instance directly from already resolved dependencies, bypassing the providers.
   */
  public static MloginManagerImpl newMloginManagerImpl(AuthManager authManager, MloginApi mloginApi,
      SharedPreferences preferences, ErrorResponseParser errorResponseParser) {
    return new MloginManagerImpl(authManager, mloginApi, preferences, errorResponseParser);
  }
}
