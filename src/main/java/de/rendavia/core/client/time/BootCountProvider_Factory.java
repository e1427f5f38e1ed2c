/*
 * Builds BootCountProvider objects for Dagger: get() resolves the Context provider and passes its
 * result to the constructor, while the static helpers let callers create the factory or build an
 * instance directly.
 */
package de.rendavia.core.client.time;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BootCountProvider_Factory implements Factory<BootCountProvider> {
  private final Provider<Context> contextProvider;

  public BootCountProvider_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BootCountProvider get() {
    return provideInstance(contextProvider);
  }

  /**
   * Calls contextProvider.get() once per build, and each call makes a new BootCountProvider.
   */
  public static BootCountProvider provideInstance(Provider<Context> contextProvider) {
    return new BootCountProvider(contextProvider.get());
  }

  public static BootCountProvider_Factory create(Provider<Context> contextProvider) {
    return new BootCountProvider_Factory(contextProvider);
  }

  public static BootCountProvider newBootCountProvider(Context context) {
    return new BootCountProvider(context);
  }
}
