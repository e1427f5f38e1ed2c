/*
 * Creates CustomerManagerImpl instances through the dagger Factory interface from six providers.
 * get resolves the preferences, Gson, LoginManager, CustomerApi and LocalBroadcastManager
 * providers when it is called. It passes the languages provider on unresolved, so the manager
 * reads the language list only when it later needs it. create wraps providers in a new factory,
 * and newCustomerManagerImpl builds an instance from values that are already resolved.
 */
package de.rendavia.core.customer;

import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.core.sso.LoginManager;

import java.util.List;

import javax.inject.Provider;

public final class CustomerManagerImpl_Factory implements Factory<CustomerManagerImpl> {
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<CustomerApi> customerApiProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  /**
   * Unlike the other providers, this one is handed into the manager as a Provider and is not
   * resolved in provideInstance.
   */
  private final Provider<List<String>> languagesProvider;

  public CustomerManagerImpl_Factory(Provider<SharedPreferences> preferencesProvider,
      Provider<Gson> gsonProvider, Provider<LoginManager> loginManagerProvider,
      Provider<CustomerApi> customerApiProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<List<String>> languagesProvider) {
    this.preferencesProvider = preferencesProvider;
    this.gsonProvider = gsonProvider;
    this.loginManagerProvider = loginManagerProvider;
    this.customerApiProvider = customerApiProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
    this.languagesProvider = languagesProvider;
  }

  @Override
  public CustomerManagerImpl get() {
    return provideInstance(preferencesProvider, gsonProvider, loginManagerProvider, customerApiProvider, localBroadcastManagerProvider, languagesProvider);
  }

  public static CustomerManagerImpl provideInstance(
      Provider<SharedPreferences> preferencesProvider, Provider<Gson> gsonProvider,
      Provider<LoginManager> loginManagerProvider, Provider<CustomerApi> customerApiProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<List<String>> languagesProvider) {
    // Each call constructs a new manager, and that constructor reads saved data and starts
    // observing the login uid, so calling get has side effects.
    return new CustomerManagerImpl(preferencesProvider.get(), gsonProvider.get(), loginManagerProvider.get(), customerApiProvider.get(), localBroadcastManagerProvider.get(), languagesProvider);
  }

  public static CustomerManagerImpl_Factory create(Provider<SharedPreferences> preferencesProvider,
      Provider<Gson> gsonProvider, Provider<LoginManager> loginManagerProvider,
      Provider<CustomerApi> customerApiProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider,
      Provider<List<String>> languagesProvider) {
    return new CustomerManagerImpl_Factory(preferencesProvider, gsonProvider, loginManagerProvider, customerApiProvider, localBroadcastManagerProvider, languagesProvider);
  }

  public static CustomerManagerImpl newCustomerManagerImpl(SharedPreferences preferences, Gson gson,
      LoginManager loginManager, CustomerApi customerApi,
      LocalBroadcastManager localBroadcastManager, Provider<List<String>> languagesProvider) {
    // The same constructor call with dependencies already resolved; the language list still stays
    // behind a Provider.
    return new CustomerManagerImpl(preferences, gson, loginManager, customerApi, localBroadcastManager, languagesProvider);
  }
}
