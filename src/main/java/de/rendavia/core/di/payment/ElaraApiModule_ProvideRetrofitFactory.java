/*
 * Supplies the "elara" Retrofit. get() pulls an OkHttpClient from the stored provider and passes
 * it to ElaraApiModule.provideRetrofit. That method reads the shop.elaraUrl system property on
 * each call, so every get() uses the property's current value and builds a new Retrofit.
 */
package de.rendavia.core.di.payment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ElaraApiModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  public ElaraApiModule_ProvideRetrofitFactory(Provider<OkHttpClient> clientProvider) {
    this.clientProvider = clientProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(clientProvider);
  }

  public static Retrofit provideInstance(Provider<OkHttpClient> clientProvider) {
    return proxyProvideRetrofit(clientProvider.get());
  }

  public static ElaraApiModule_ProvideRetrofitFactory create(Provider<OkHttpClient> clientProvider) {
    return new ElaraApiModule_ProvideRetrofitFactory(clientProvider);
  }

  public static Retrofit proxyProvideRetrofit(OkHttpClient client) {
    // A null Retrofit from provideRetrofit becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(ElaraApiModule.provideRetrofit(client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
