/*
 * Builds DailyJourneysTimeRule for Dagger from a time-source provider. get resolves the provider
 * anew on every call through provideInstance, so each call yields a new rule. create only stores
 * the provider, and newDailyJourneysTimeRule takes a ready time source.
 */
package de.rendavia.core.cibo.bestprice;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;

import javax.inject.Provider;

public final class DailyJourneysTimeRule_Factory implements Factory<DailyJourneysTimeRule> {
  private final Provider<TimeSource> timeSourceProvider;

  public DailyJourneysTimeRule_Factory(Provider<TimeSource> timeSourceProvider) {
    this.timeSourceProvider = timeSourceProvider;
  }

  @Override
  public DailyJourneysTimeRule get() {
    return provideInstance(timeSourceProvider);
  }

  public static DailyJourneysTimeRule provideInstance(Provider<TimeSource> timeSourceProvider) {
    return new DailyJourneysTimeRule(timeSourceProvider.get());
  }

  public static DailyJourneysTimeRule_Factory create(Provider<TimeSource> timeSourceProvider) {
    return new DailyJourneysTimeRule_Factory(timeSourceProvider);
  }

  public static DailyJourneysTimeRule newDailyJourneysTimeRule(TimeSource timeSource) {
    return new DailyJourneysTimeRule(timeSource);
  }
}
