/*
 * Builds AuthTokensStorageImpl from a SharedPreferences provider and a Gson provider. get()
 * resolves both and constructs a new instance each time, which repeats the legacy cleanup and the
 * JSON load. create wraps the providers, and newAuthTokensStorageImpl takes resolved values
 * directly.
 */
package de.rendavia.core.auth;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthTokensStorageImpl_Factory implements Factory<AuthTokensStorageImpl> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Gson> gsonProvider;

  public AuthTokensStorageImpl_Factory(
      Provider<SharedPreferences> preferencesProvider,
      Provider<Gson> gsonProvider) {
    this.preferencesProvider = preferencesProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public AuthTokensStorageImpl get() {
    return provideInstance(preferencesProvider, gsonProvider);
  }

  public static AuthTokensStorageImpl provideInstance(
      Provider<SharedPreferences> preferencesProvider,
      Provider<Gson> gsonProvider) {
    // Both providers are resolved on every get() call, and the constructor reads preferences
    // immediately.
    return new AuthTokensStorageImpl(preferencesProvider.get(), gsonProvider.get());
  }

  public static AuthTokensStorageImpl_Factory create(
      Provider<SharedPreferences> preferencesProvider,
      Provider<Gson> gsonProvider) {
    return new AuthTokensStorageImpl_Factory(preferencesProvider, gsonProvider);
  }

  public static AuthTokensStorageImpl newAuthTokensStorageImpl(
      SharedPreferences preferences,
      Gson gson) {
    return new AuthTokensStorageImpl(preferences, gson);
  }
}
