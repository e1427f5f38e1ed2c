/*
 * Supplies WeeklyJourneysTimeRule objects to Dagger: get() takes a TimeSource from the stored
 * provider and builds a new rule each time. create() wraps a provider, and
 * newWeeklyJourneysTimeRule() builds from a TimeSource already at hand.
 */
package de.rendavia.core.cibo.bestprice;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;

import javax.inject.Provider;

public final class WeeklyJourneysTimeRule_Factory implements Factory<WeeklyJourneysTimeRule> {
  private final Provider<TimeSource> timeSourceProvider;

  public WeeklyJourneysTimeRule_Factory(Provider<TimeSource> timeSourceProvider) {
    this.timeSourceProvider = timeSourceProvider;
  }

  @Override
  public WeeklyJourneysTimeRule get() {
    return provideInstance(timeSourceProvider);
  }

  public static WeeklyJourneysTimeRule provideInstance(Provider<TimeSource> timeSourceProvider) {
    // Each call returns a separate rule instance.
    return new WeeklyJourneysTimeRule(timeSourceProvider.get());
  }

  public static WeeklyJourneysTimeRule_Factory create(Provider<TimeSource> timeSourceProvider) {
    return new WeeklyJourneysTimeRule_Factory(timeSourceProvider);
  }

  public static WeeklyJourneysTimeRule newWeeklyJourneysTimeRule(TimeSource timeSource) {
    return new WeeklyJourneysTimeRule(timeSource);
  }
}
