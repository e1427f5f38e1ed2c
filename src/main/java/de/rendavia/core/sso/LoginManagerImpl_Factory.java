/*
 * Supplies LoginManagerImpl to dependency injection from six providers, one per constructor
 * parameter and held in the same order. Each get resolves every provider again and runs the
 * constructor, so each call builds a new manager. create wraps the providers, and
 * newLoginManagerImpl takes objects that are already resolved.
 */
package de.rendavia.core.sso;

import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.core.auth.AccountApi;
import de.rendavia.core.auth.AccountManagementApi;
import de.rendavia.core.auth.AuthManager;

import javax.inject.Provider;

public final class LoginManagerImpl_Factory implements Factory<LoginManagerImpl> {
  private final Provider<AuthManager> authManagerProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * This provider must supply the preferences the constructor names safe_storage; that qualifier
   * does not appear in this class.
   */
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  private final Provider<AccountApi> accountApiProvider;

  private final Provider<AccountManagementApi> accountManagementApiProvider;

  public LoginManagerImpl_Factory(Provider<AuthManager> authManagerProvider,
      Provider<Gson> gsonProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<AccountApi> accountApiProvider,
      Provider<AccountManagementApi> accountManagementApiProvider) {
    this.authManagerProvider = authManagerProvider;
    this.gsonProvider = gsonProvider;
    this.preferencesProvider = preferencesProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.accountApiProvider = accountApiProvider;
    this.accountManagementApiProvider = accountManagementApiProvider;
  }

  @Override
  public LoginManagerImpl get() {
    // Providers are resolved in parameter order, so a provider that throws stops construction
    // before later providers are asked.
    return provideInstance(authManagerProvider, gsonProvider, preferencesProvider, localBroadcastManagerProvider, accountApiProvider, accountManagementApiProvider);
  }

  public static LoginManagerImpl provideInstance(Provider<AuthManager> authManagerProvider,
      Provider<Gson> gsonProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<AccountApi> accountApiProvider,
      Provider<AccountManagementApi> accountManagementApiProvider) {
    // The constructor calls setValue and observeForever, which LiveData allows only on the main
    // thread, so get must be called there. It also reads preferences and subscribes to AuthManager
    // at this point.
    return new LoginManagerImpl(authManagerProvider.get(), gsonProvider.get(), preferencesProvider.get(), localBroadcastManagerProvider.get(), accountApiProvider.get(), accountManagementApiProvider.get());
  }

  public static LoginManagerImpl_Factory create(Provider<AuthManager> authManagerProvider,
      Provider<Gson> gsonProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<AccountApi> accountApiProvider,
      Provider<AccountManagementApi> accountManagementApiProvider) {
    return new LoginManagerImpl_Factory(authManagerProvider, gsonProvider, preferencesProvider, localBroadcastManagerProvider, accountApiProvider, accountManagementApiProvider);
  }

  public static LoginManagerImpl newLoginManagerImpl(AuthManager authManager, Gson gson,
      SharedPreferences preferences, LocalBroadcastManager localBroadcastManager,
      AccountApi accountApi, AccountManagementApi accountManagementApi) {
    // Same construction without providers, for callers that already hold every dependency.
    return new LoginManagerImpl(authManager, gson, preferences, localBroadcastManager, accountApi, accountManagementApi);
  }
}
