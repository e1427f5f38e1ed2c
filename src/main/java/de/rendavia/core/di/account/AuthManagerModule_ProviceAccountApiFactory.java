/*
 * Dagger factory for AccountApi. Each get() takes a Retrofit from the provider and creates the
 * service through the module's static method, with no caching. The qualifier on the module's
 * parameter is not visible here, so the provider passed to create() decides which Retrofit is
 * used.
 */
package de.rendavia.core.di.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.auth.AccountApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class AuthManagerModule_ProviceAccountApiFactory implements Factory<AccountApi> {
  private final Provider<Retrofit> retrofitProvider;

  public AuthManagerModule_ProviceAccountApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AccountApi get() {
    return provideInstance(retrofitProvider);
  }

  public static AccountApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProviceAccountApi(retrofitProvider.get());
  }

  public static AuthManagerModule_ProviceAccountApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new AuthManagerModule_ProviceAccountApiFactory(retrofitProvider);
  }

  public static AccountApi proxyProviceAccountApi(Retrofit retrofit) {
    // Throws NullPointerException if the module method returns null, since the binding is
    // non-@Nullable.
    return Preconditions.checkNotNull(
        AuthManagerModule.proviceAccountApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
