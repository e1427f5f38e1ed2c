/*
 * Supplies the "main" Handler on demand: each get resolves a Context through the held provider and
 * calls MainHandlerModule.provideHandler, which creates a new Handler on that context's main
 * looper per call.
 */
package de.rendavia.core.di.client;

import android.content.Context;
import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class MainHandlerModule_ProvideHandlerFactory implements Factory<Handler> {
  private final Provider<Context> contextProvider;

  public MainHandlerModule_ProvideHandlerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Handler get() {
    return provideInstance(contextProvider);
  }

  public static Handler provideInstance(Provider<Context> contextProvider) {
    return proxyProvideHandler(contextProvider.get());
  }

  public static MainHandlerModule_ProvideHandlerFactory create(Provider<Context> contextProvider) {
    return new MainHandlerModule_ProvideHandlerFactory(contextProvider);
  }

  /**
   * A null result is rejected with a NullPointerException carrying this message instead of being
   * returned.
   */
  public static Handler proxyProvideHandler(Context context) {
    return Preconditions.checkNotNull(
        MainHandlerModule.provideHandler(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
