/*
 * Builds the mobile api OkHttpClient: get() takes a builder and an interceptor set from their
 * providers and passes both to MobileApiModule.provideOkHttpClient, which adds the interceptors to
 * that builder and builds the client. Nothing is cached, so each get() produces a new client, and
 * a null result throws NullPointerException.
 */
package de.rendavia.core.di.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.http.interceptor.OrderedInterceptor;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MobileApiModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient.Builder> builderProvider;

  /**
   * Meant to carry the "mobileapi" interceptor set; the qualifier is not part of the type, so the
   * caller of create() picks which set arrives.
   */
  private final Provider<Set<OrderedInterceptor>> interceptorsProvider;

  public MobileApiModule_ProvideOkHttpClientFactory(Provider<OkHttpClient.Builder> builderProvider,
      Provider<Set<OrderedInterceptor>> interceptorsProvider) {
    this.builderProvider = builderProvider;
    this.interceptorsProvider = interceptorsProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideInstance(builderProvider, interceptorsProvider);
  }

  public static OkHttpClient provideInstance(Provider<OkHttpClient.Builder> builderProvider,
      Provider<Set<OrderedInterceptor>> interceptorsProvider) {
    return proxyProvideOkHttpClient(builderProvider.get(), interceptorsProvider.get());
  }

  public static MobileApiModule_ProvideOkHttpClientFactory create(
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<Set<OrderedInterceptor>> interceptorsProvider) {
    return new MobileApiModule_ProvideOkHttpClientFactory(builderProvider, interceptorsProvider);
  }

  public static OkHttpClient proxyProvideOkHttpClient(OkHttpClient.Builder okHttpBuilder,
      Set<OrderedInterceptor> interceptors) {
    return Preconditions.checkNotNull(MobileApiModule.provideOkHttpClient(okHttpBuilder, interceptors), "Cannot return null from a non-@Nullable @Provides method");
  }
}
