/*
 * Supplies QuarterlyJourneysTimeRule objects to Dagger by taking a TimeSource from its provider
 * and calling the package-private constructor. Each get() makes a new rule; create() wraps a
 * provider, and newQuarterlyJourneysTimeRule() takes a TimeSource already at hand.
 */
package de.rendavia.core.cibo.bestprice;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;

import javax.inject.Provider;

public final class QuarterlyJourneysTimeRule_Factory implements Factory<QuarterlyJourneysTimeRule> {
  private final Provider<TimeSource> timeSourceProvider;

  public QuarterlyJourneysTimeRule_Factory(Provider<TimeSource> timeSourceProvider) {
    this.timeSourceProvider = timeSourceProvider;
  }

  @Override
  public QuarterlyJourneysTimeRule get() {
    return provideInstance(timeSourceProvider);
  }

  public static QuarterlyJourneysTimeRule provideInstance(Provider<TimeSource> timeSourceProvider) {
    // The TimeSource is read from the provider on each call, not when the factory is made.
    return new QuarterlyJourneysTimeRule(timeSourceProvider.get());
  }

  public static QuarterlyJourneysTimeRule_Factory create(
      Provider<TimeSource> timeSourceProvider) {
    return new QuarterlyJourneysTimeRule_Factory(timeSourceProvider);
  }

  public static QuarterlyJourneysTimeRule newQuarterlyJourneysTimeRule(
      TimeSource timeSource) {
    return new QuarterlyJourneysTimeRule(timeSource);
  }
}
