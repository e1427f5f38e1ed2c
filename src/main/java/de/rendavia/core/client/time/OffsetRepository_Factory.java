/*
 * Supplies OffsetRepository objects from a SharedPreferences provider; get() delegates to
 * provideInstance, which fetches the preferences and constructs a fresh repository, and create()
 * wraps a provider into a new factory.
 */
package de.rendavia.core.client.time;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OffsetRepository_Factory implements Factory<OffsetRepository> {
  private final Provider<SharedPreferences> preferencesProvider;

  public OffsetRepository_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public OffsetRepository get() {
    return provideInstance(preferencesProvider);
  }

  public static OffsetRepository provideInstance(Provider<SharedPreferences> preferencesProvider) {
    return new OffsetRepository(preferencesProvider.get());
  }

  public static OffsetRepository_Factory create(Provider<SharedPreferences> preferencesProvider) {
    return new OffsetRepository_Factory(preferencesProvider);
  }

  /**
   * Skips providers entirely, for callers that already hold the SharedPreferences instance.
   */
  public static OffsetRepository newOffsetRepository(SharedPreferences preferences) {
    return new OffsetRepository(preferences);
  }
}
