/*
 * Supplies the LocalBroadcastManager on demand: each get resolves a Context through the held
 * provider and passes it to LocalBroadcastManagerModule.provideBroadcastManager. The static
 * methods let callers skip the instance, taking either the provider or an already resolved
 * Context.
 */
package de.rendavia.core.di.client;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LocalBroadcastManagerModule_ProvideBroadcastManagerFactory implements Factory<LocalBroadcastManager> {
  private final Provider<Context> contextProvider;

  public LocalBroadcastManagerModule_ProvideBroadcastManagerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalBroadcastManager get() {
    return provideInstance(contextProvider);
  }

  public static LocalBroadcastManager provideInstance(Provider<Context> contextProvider) {
    return proxyProvideBroadcastManager(contextProvider.get());
  }

  public static LocalBroadcastManagerModule_ProvideBroadcastManagerFactory create(
      Provider<Context> contextProvider) {
    return new LocalBroadcastManagerModule_ProvideBroadcastManagerFactory(contextProvider);
  }

  /**
   * Null from the providing method becomes a NullPointerException with this message; getInstance
   * itself hands back one shared manager for the process.
   */
  public static LocalBroadcastManager proxyProvideBroadcastManager(Context context) {
    return Preconditions.checkNotNull(
        LocalBroadcastManagerModule.provideBroadcastManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
