/*
 * Builds StationPropertyMapper instances for Dagger from a Gson provider.
 */
package de.rendavia.core.cart.propertymapper;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class StationPropertyMapper_Factory implements Factory<StationPropertyMapper> {
  private final Provider<Gson> gsonProvider;

  public StationPropertyMapper_Factory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public StationPropertyMapper get() {
    // Each get() asks the provider again and returns a new mapper.
    return provideInstance(gsonProvider);
  }

  public static StationPropertyMapper provideInstance(Provider<Gson> gsonProvider) {
    return new StationPropertyMapper(gsonProvider.get());
  }

  public static StationPropertyMapper_Factory create(Provider<Gson> gsonProvider) {
    return new StationPropertyMapper_Factory(gsonProvider);
  }

  /**
   * Bypasses the provider when the caller already holds a Gson instance.
   */
  public static StationPropertyMapper newStationPropertyMapper(Gson gson) {
    return new StationPropertyMapper(gson);
  }
}
