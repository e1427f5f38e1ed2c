/*
 * Supplies PasswordForgotApi. get() resolves Retrofit through the stored provider, passes it to
 * PasswordForgotApiModule.provideApi and rejects a null result. The static provideInstance and
 * proxyProvideApi can be called with a provider or with a ready Retrofit.
 */
package de.rendavia.core.di.passwordforgot;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.customer.PasswordForgotApi;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class PasswordForgotApiModule_ProvideApiFactory implements Factory<PasswordForgotApi> {
  private final Provider<Retrofit> retrofitProvider;

  public PasswordForgotApiModule_ProvideApiFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PasswordForgotApi get() {
    return provideInstance(retrofitProvider);
  }

  public static PasswordForgotApi provideInstance(Provider<Retrofit> retrofitProvider) {
    return proxyProvideApi(retrofitProvider.get());
  }

  public static PasswordForgotApiModule_ProvideApiFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new PasswordForgotApiModule_ProvideApiFactory(retrofitProvider);
  }

  public static PasswordForgotApi proxyProvideApi(Retrofit retrofit) {
    // A null from provideApi becomes a NullPointerException with this message, so null is never
    // injected into dependents.
    return Preconditions.checkNotNull(PasswordForgotApiModule.provideApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
