/*
 * Dagger factory for the OAuth OkHttpClient. Each get() obtains a builder, then the interceptor
 * set, and builds a new client through the module method. Nothing is cached, so every call yields
 * a separate client and uses a builder taken from the provider.
 */
package de.rendavia.core.di.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.http.interceptor.OrderedInterceptor;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AuthManagerModule_ProvideOAuthHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient.Builder> builderProvider;

  private final Provider<Set<OrderedInterceptor>> interceptorsProvider;

  public AuthManagerModule_ProvideOAuthHttpClientFactory(
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<Set<OrderedInterceptor>> interceptorsProvider) {
    this.builderProvider = builderProvider;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(builderProvider, interceptorsProvider);
  }

  public static OkHttpClient provideInstance(
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<Set<OrderedInterceptor>> interceptorsProvider) {
    // The builder is fetched before the interceptor set, and both go straight to the module, which
    // adds the interceptors to that same builder.
    return proxyProvideOAuthHttpClient(builderProvider.get(), interceptorsProvider.get());
  }

  public static AuthManagerModule_ProvideOAuthHttpClientFactory create(
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<Set<OrderedInterceptor>> interceptorsProvider) {
    return new AuthManagerModule_ProvideOAuthHttpClientFactory(builderProvider, interceptorsProvider);
  }

  public static OkHttpClient proxyProvideOAuthHttpClient(OkHttpClient.Builder builder,
      Set<OrderedInterceptor> interceptors) {
    // A null result fails here with NullPointerException instead of reaching the caller.
    return Preconditions.checkNotNull(
        AuthManagerModule.provideOAuthHttpClient(builder, interceptors), "Cannot return null from a non-@Nullable @Provides method");
  }
}
