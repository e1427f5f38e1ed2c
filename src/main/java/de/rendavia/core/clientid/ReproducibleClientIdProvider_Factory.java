/*
 * Supplies ReproducibleClientIdProvider objects from a Context provider and a SharedPreferences
 * provider, resolving both on every get() and passing them to the constructor in that order.
 */
package de.rendavia.core.clientid;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ReproducibleClientIdProvider_Factory implements Factory<ReproducibleClientIdProvider> {
  private final Provider<Context> mContextProvider;

  private final Provider<SharedPreferences> preferencesProvider;

  public ReproducibleClientIdProvider_Factory(Provider<Context> mContextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    this.mContextProvider = mContextProvider;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public ReproducibleClientIdProvider get() {
    return provideInstance(mContextProvider, preferencesProvider);
  }

  public static ReproducibleClientIdProvider provideInstance(Provider<Context> mContextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    // Construction has side effects: if no ID is stored, the constructor reads the Android ID
    // through the Context, turns it into a name-based UUID and saves it, so the same Android ID
    // yields the same value again.
    return new ReproducibleClientIdProvider(mContextProvider.get(), preferencesProvider.get());
  }

  public static ReproducibleClientIdProvider_Factory create(
      Provider<Context> mContextProvider,
      Provider<SharedPreferences> preferencesProvider) {
    return new ReproducibleClientIdProvider_Factory(mContextProvider, preferencesProvider);
  }

  public static ReproducibleClientIdProvider newReproducibleClientIdProvider(Context context,
      SharedPreferences preferences) {
    return new ReproducibleClientIdProvider(context, preferences);
  }
}
