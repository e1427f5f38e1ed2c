/*
 * Dagger factory for AccountManagementApi. Each get() fetches a Retrofit from its provider and
 * passes it to the module's static method without caching, so every call creates a new service.
 */
package de.rendavia.core.di.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.auth.AccountManagementApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthManagerModule_AccountManagementApiFactory implements Factory<AccountManagementApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthManagerModule_AccountManagementApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountManagementApi get() {
    return provideInstance(retrofitProvider);
  }

  /**
   * Static, so a value can be built from any provider without a factory instance.
   */
  public static AccountManagementApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyAccountManagementApi(retrofitProvider.get());
  }

  public static AuthManagerModule_AccountManagementApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AuthManagerModule_AccountManagementApiFactory(retrofitProvider);
  }

  public static AccountManagementApi proxyAccountManagementApi(Retrofit retrofit) {
    // A null from the module method is rejected with a NullPointerException carrying the message
    // below, because the binding is not @Nullable.
    return Preconditions.checkNotNull(
        AuthManagerModule.accountManagementApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
