/*
 * Supplies the "elara" OkHttpClient. get() resolves the builder first and then the interceptor
 * set, and passes both to ElaraApiModule.provideClient, which builds the client. So each get()
 * builds a new client from whatever builder the builder provider returns at that moment.
 */
package de.rendavia.core.di.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.http.interceptor.OrderedInterceptor;

import java.util.Set;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ElaraApiModule_ProvideClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient.Builder> builderProvider;

  private final Provider<Set<OrderedInterceptor>> interceptorsProvider;

  public ElaraApiModule_ProvideClientFactory(Provider<OkHttpClient.Builder> builderProvider,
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
    return proxyProvideClient(builderProvider.get(), interceptorsProvider.get());
  }

  public static ElaraApiModule_ProvideClientFactory create(
      Provider<OkHttpClient.Builder> builderProvider,
      Provider<Set<OrderedInterceptor>> interceptorsProvider) {
    return new ElaraApiModule_ProvideClientFactory(builderProvider, interceptorsProvider);
  }

  public static OkHttpClient proxyProvideClient(OkHttpClient.Builder builder,
      Set<OrderedInterceptor> interceptors) {
    // A null client from provideClient becomes a NullPointerException carrying this message.
    return Preconditions.checkNotNull(ElaraApiModule.provideClient(builder, interceptors), "Cannot return null from a non-@Nullable @Provides method");
  }
}
