/*
 * Supplies TimeFieldFactory instances to the dependency-injection graph. It holds one Provider for
 * each constructor argument. Each get() call asks all three providers for their current values and
 * constructs a new factory from them. Any reuse of instances depends on how the providers and the
 * graph are scoped, not on this class. The static create() builds this provider-backed factory,
 * and newTimeFieldFactory() calls the constructor directly with ready values.
 */
package de.rendavia.ui.share.form.factory;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;
import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegateFactory;

import javax.inject.Provider;

public final class TimeFieldFactory_Factory implements Factory<TimeFieldFactory> {
  private final Provider<Context> contextProvider;

  private final Provider<TimeSource> timeSourceProvider;

  private final Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider;

  public TimeFieldFactory_Factory(Provider<Context> contextProvider,
      Provider<TimeSource> timeSourceProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider) {
    this.contextProvider = contextProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.eosChoiceFieldDelegateFactoryProvider = eosChoiceFieldDelegateFactoryProvider;
  }

  @Override
  public TimeFieldFactory get() {
    // Calls provideInstance(), so the providers are queried again on every request and no result
    // is cached here.
    return provideInstance(contextProvider, timeSourceProvider, eosChoiceFieldDelegateFactoryProvider);
  }

  public static TimeFieldFactory provideInstance(Provider<Context> contextProvider,
      Provider<TimeSource> timeSourceProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider) {
    return new TimeFieldFactory(contextProvider.get(), timeSourceProvider.get(), eosChoiceFieldDelegateFactoryProvider.get());
  }

  public static TimeFieldFactory_Factory create(Provider<Context> contextProvider,
      Provider<TimeSource> timeSourceProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider) {
    return new TimeFieldFactory_Factory(contextProvider, timeSourceProvider, eosChoiceFieldDelegateFactoryProvider);
  }

  public static TimeFieldFactory newTimeFieldFactory(Context context, TimeSource timeSource,
      EosChoiceFieldDelegateFactory eosChoiceFieldDelegateFactory) {
    return new TimeFieldFactory(context, timeSource, eosChoiceFieldDelegateFactory);
  }
}
