/*
 * Builds CustomerManagerV2Impl for dependency injection from five providers: login manager,
 * customer API, preferences, Gson and local broadcast manager. get() resolves every provider at
 * that moment and passes the values to the constructor. Each call therefore yields a new manager,
 * which loads its cached customer from preferences and starts observing the login uid. The static
 * create and newCustomerManagerV2Impl methods let callers build the factory or the manager without
 * an existing instance.
 */
package de.rendavia.core.customerv2;

import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class CustomerManagerV2Impl_Factory implements Factory<CustomerManagerV2Impl> {
  private final Provider<LoginManager> loginManagerProvider;

  private final Provider<CustomerV2Api> customerV2ApiProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<Gson> gsonProvider;

  private final Provider<LocalBroadcastManager> localBroadcastManagerProvider;

  /**
   * Stores the providers unresolved; nothing is fetched until get() runs.
   */
  public CustomerManagerV2Impl_Factory(Provider<LoginManager> loginManagerProvider,
      Provider<CustomerV2Api> customerV2ApiProvider,
      Provider<SharedPreferences> preferencesProvider,
      Provider<Gson> gsonProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    this.loginManagerProvider = loginManagerProvider;
    this.customerV2ApiProvider = customerV2ApiProvider;
    this.preferencesProvider = preferencesProvider;
    this.gsonProvider = gsonProvider;
    this.localBroadcastManagerProvider = localBroadcastManagerProvider;
  }

  @Override
  public CustomerManagerV2Impl get() {
    return provideInstance(loginManagerProvider, customerV2ApiProvider, preferencesProvider, gsonProvider, localBroadcastManagerProvider);
  }

  public static CustomerManagerV2Impl provideInstance(Provider<LoginManager> loginManagerProvider,
      Provider<CustomerV2Api> customerV2ApiProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<Gson> gsonProvider, Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    // Arguments follow the constructor's parameter order, and each provider is queried once per
    // call, so the manager receives whatever instances the providers' scopes give.
    return new CustomerManagerV2Impl(loginManagerProvider.get(), customerV2ApiProvider.get(), preferencesProvider.get(), gsonProvider.get(), localBroadcastManagerProvider.get());
  }

  public static CustomerManagerV2Impl_Factory create(
      Provider<LoginManager> loginManagerProvider, Provider<CustomerV2Api> customerV2ApiProvider,
      Provider<SharedPreferences> preferencesProvider, Provider<Gson> gsonProvider,
      Provider<LocalBroadcastManager> localBroadcastManagerProvider) {
    return new CustomerManagerV2Impl_Factory(loginManagerProvider, customerV2ApiProvider, preferencesProvider, gsonProvider, localBroadcastManagerProvider);
  }

  /**
   * Builds the manager from values that are already resolved, skipping the providers.
   */
  public static CustomerManagerV2Impl newCustomerManagerV2Impl(LoginManager loginManager,
      CustomerV2Api customerV2Api, SharedPreferences preferences, Gson gson,
      LocalBroadcastManager localBroadcastManager) {
    return new CustomerManagerV2Impl(loginManager, customerV2Api, preferences, gson, localBroadcastManager);
  }
}
