/*
 * Turns a Context provider into the raw_storage SharedPreferences. get() pulls a Context and
 * delegates to RawStorageModule.providePreferences, failing fast if that returns null.
 */
package de.rendavia.core.di.storage;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RawStorageModule_ProvidePreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public RawStorageModule_ProvidePreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // Each call asks the provider again and calls providePreferences again; nothing is cached in
    // this class.
    return provideInstance(contextProvider);
  }

  public static SharedPreferences provideInstance(Provider<Context> contextProvider) {
    return proxyProvidePreferences(contextProvider.get());
  }

  public static RawStorageModule_ProvidePreferencesFactory create(
      Provider<Context> contextProvider) {
    return new RawStorageModule_ProvidePreferencesFactory(contextProvider);
  }

  public static SharedPreferences proxyProvidePreferences(Context context) {
    // Throws NullPointerException with the given message if the module method returns null.
    return Preconditions.checkNotNull(
        RawStorageModule.providePreferences(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
