/*
 * Builds RandomClientIdProvider from a SharedPreferences provider; each get() constructs a new
 * provider object.
 */
package de.rendavia.core.clientid;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RandomClientIdProvider_Factory implements Factory<RandomClientIdProvider> {
  private final Provider<SharedPreferences> preferencesProvider;

  public RandomClientIdProvider_Factory(Provider<SharedPreferences> preferencesProvider) {
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public RandomClientIdProvider get() {
    return provideInstance(preferencesProvider);
  }

  public static RandomClientIdProvider provideInstance(
      Provider<SharedPreferences> preferencesProvider) {
    // Construction reads the stored client ID and, when none exists, writes a new random UUID with
    // apply(); later instances built over the same preferences then read that stored value instead
    // of making another.
    return new RandomClientIdProvider(preferencesProvider.get());
  }

  public static RandomClientIdProvider_Factory create(
      Provider<SharedPreferences> preferencesProvider) {
    return new RandomClientIdProvider_Factory(preferencesProvider);
  }

  public static RandomClientIdProvider newRandomClientIdProvider(SharedPreferences preferences) {
    return new RandomClientIdProvider(preferences);
  }
}
