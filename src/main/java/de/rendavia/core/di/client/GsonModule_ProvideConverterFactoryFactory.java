/*
 * Supplies the "mobileapi" Retrofit converter factory on demand: each get pulls a Gson from the
 * held provider and passes it to GsonModule.provideConverterFactory, failing fast if that returns
 * null.
 */
package de.rendavia.core.di.client;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Converter;

public final class GsonModule_ProvideConverterFactoryFactory implements Factory<Converter.Factory> {
  private final Provider<Gson> gsonProvider;

  public GsonModule_ProvideConverterFactoryFactory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Converter.Factory get() {
    return provideInstance(gsonProvider);
  }

  public static Converter.Factory provideInstance(Provider<Gson> gsonProvider) {
    return proxyProvideConverterFactory(gsonProvider.get());
  }

  public static GsonModule_ProvideConverterFactoryFactory create(Provider<Gson> gsonProvider) {
    return new GsonModule_ProvideConverterFactoryFactory(gsonProvider);
  }

  /**
   * Static entry for callers that already hold a Gson; the null check raises a
   * NullPointerException with the given message instead of passing null on.
   */
  public static Converter.Factory proxyProvideConverterFactory(Gson gson) {
    return Preconditions.checkNotNull(
        GsonModule.provideConverterFactory(gson),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
