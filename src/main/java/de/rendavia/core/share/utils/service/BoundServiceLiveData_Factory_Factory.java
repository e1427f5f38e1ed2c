/*
 * Supplies BoundServiceLiveData.Factory to dependency injection. Each get resolves a context from
 * the stored provider and builds a new factory. The static helpers build either this provider
 * wrapper or a factory from a context that is already resolved.
 */
package de.rendavia.core.share.utils.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BoundServiceLiveData_Factory_Factory implements Factory<BoundServiceLiveData.Factory> {
  private final Provider<Context> contextProvider;

  public BoundServiceLiveData_Factory_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BoundServiceLiveData.Factory get() {
    return provideInstance(contextProvider);
  }

  public static BoundServiceLiveData.Factory provideInstance(Provider<Context> contextProvider) {
    // The context is fetched from the provider on every call, not cached.
    return new BoundServiceLiveData.Factory(contextProvider.get());
  }

  public static BoundServiceLiveData_Factory_Factory create(Provider<Context> contextProvider) {
    return new BoundServiceLiveData_Factory_Factory(contextProvider);
  }

  public static BoundServiceLiveData.Factory newFactory(Context context) {
    return new BoundServiceLiveData.Factory(context);
  }
}
