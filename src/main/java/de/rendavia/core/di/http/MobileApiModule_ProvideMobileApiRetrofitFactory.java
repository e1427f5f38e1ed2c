/*
 * Builds the mobile api Retrofit: get() pulls an OkHttpClient, a converter factory and a base URL
 * from three providers, in that order, and passes them to
 * MobileApiModule.provideMobileApiRetrofit. No module instance is held because that method is
 * static. The factory itself keeps no Retrofit, so each get() builds a new one, and a null result
 * throws NullPointerException.
 */
package de.rendavia.core.di.http;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class MobileApiModule_ProvideMobileApiRetrofitFactory implements Factory<Retrofit> {
  private final Provider<OkHttpClient> clientProvider;

  /**
   * The "mobileapi" and "base_url" qualifiers are not part of these provider types, so the caller
   * of the constructor or create() decides which converter and which string arrive here.
   */
  private final Provider<Converter.Factory> converterFactoryProvider;

  private final Provider<String> baseUrlProvider;

  public MobileApiModule_ProvideMobileApiRetrofitFactory(Provider<OkHttpClient> clientProvider,
      Provider<Converter.Factory> converterFactoryProvider, Provider<String> baseUrlProvider) {
    this.clientProvider = clientProvider;
    this.converterFactoryProvider = converterFactoryProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(clientProvider, converterFactoryProvider, baseUrlProvider);
  }

  public static Retrofit provideInstance(Provider<OkHttpClient> clientProvider,
      Provider<Converter.Factory> converterFactoryProvider, Provider<String> baseUrlProvider) {
    return proxyProvideMobileApiRetrofit(clientProvider.get(), converterFactoryProvider.get(), baseUrlProvider.get());
  }

  public static MobileApiModule_ProvideMobileApiRetrofitFactory create(
      Provider<OkHttpClient> clientProvider, Provider<Converter.Factory> converterFactoryProvider,
      Provider<String> baseUrlProvider) {
    return new MobileApiModule_ProvideMobileApiRetrofitFactory(clientProvider, converterFactoryProvider, baseUrlProvider);
  }

  public static Retrofit proxyProvideMobileApiRetrofit(OkHttpClient okHttpClient,
      Converter.Factory retrofitJsonConverterFactory, String baseUrl) {
    return Preconditions.checkNotNull(MobileApiModule.provideMobileApiRetrofit(okHttpClient, retrofitJsonConverterFactory, baseUrl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
