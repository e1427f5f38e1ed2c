/*
 * Dagger factory for LogpayCreditCardInfoItemFactory that holds providers for the Android Context
 * and the TimeSource. Each get() takes the current values from both providers and builds a new
 * item factory from them. create() wraps the providers, and the static new helper builds an
 * instance from values the caller passes in directly.
 */
package de.rendavia.ui.share.payment;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;

import javax.inject.Provider;

public final class LogpayCreditCardInfoItemFactory_Factory implements Factory<LogpayCreditCardInfoItemFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<TimeSource> timeSourceProvider;

  public LogpayCreditCardInfoItemFactory_Factory(Provider<Context> contextProvider,
      Provider<TimeSource> timeSourceProvider) {
    this.contextProvider = contextProvider;
    this.timeSourceProvider = timeSourceProvider;
  }

  @Override
  public LogpayCreditCardInfoItemFactory get() {
    return provideInstance(contextProvider, timeSourceProvider);
  }

  public static LogpayCreditCardInfoItemFactory provideInstance(
      Provider<Context> contextProvider, Provider<TimeSource> timeSourceProvider) {
    // Both providers are queried on every call, so whether instances are shared depends entirely
    // on the providers passed in.
    return new LogpayCreditCardInfoItemFactory(contextProvider.get(), timeSourceProvider.get());
  }

  public static LogpayCreditCardInfoItemFactory_Factory create(
      Provider<Context> contextProvider, Provider<TimeSource> timeSourceProvider) {
    return new LogpayCreditCardInfoItemFactory_Factory(contextProvider, timeSourceProvider);
  }

  public static LogpayCreditCardInfoItemFactory newLogpayCreditCardInfoItemFactory(Context context,
      TimeSource timeSource) {
    return new LogpayCreditCardInfoItemFactory(context, timeSource);
  }
}
