/*
 * Supplies Gson instances on demand: each get resolves the initializer set through the held
 * provider and hands it to GsonModule.provideGson, so a full builder pass runs per call unless the
 * caller keeps the result.
 */
package de.rendavia.core.di.client;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.client.gson.GsonInitializer;

import java.util.Set;

import javax.inject.Provider;

public final class GsonModule_ProvideGsonFactory implements Factory<Gson> {
  private final Provider<Set<GsonInitializer>> initializersProvider;

  public GsonModule_ProvideGsonFactory(Provider<Set<GsonInitializer>> initializersProvider) {
    this.initializersProvider = initializersProvider;
  }

  @Override
  public Gson get() {
    return provideInstance(initializersProvider);
  }

  public static Gson provideInstance(Provider<Set<GsonInitializer>> initializersProvider) {
    return proxyProvideGson(initializersProvider.get());
  }

  public static GsonModule_ProvideGsonFactory create(Provider<Set<GsonInitializer>> initializersProvider) {
    return new GsonModule_ProvideGsonFactory(initializersProvider);
  }

  /**
   * Rejects a null result with a NullPointerException carrying the message, since the providing
   * method is not marked nullable.
   */
  public static Gson proxyProvideGson(Set<GsonInitializer> initializers) {
    return Preconditions.checkNotNull(
        GsonModule.provideGson(initializers),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
