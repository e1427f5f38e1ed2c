/*
 * Builds DateTimePropertyMapper instances for Dagger, reading the time source from its provider on
 * each request.
 */
package de.rendavia.core.cart.propertymapper;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;

import javax.inject.Provider;

public final class DateTimePropertyMapper_Factory implements Factory<DateTimePropertyMapper> {
  private final Provider<TimeSource> timeSourceProvider;

  public DateTimePropertyMapper_Factory(Provider<TimeSource> timeSourceProvider) {
    this.timeSourceProvider = timeSourceProvider;
  }

  @Override
  public DateTimePropertyMapper get() {
    // Each get() asks the provider again, so the mapper sees whatever TimeSource that provider
    // returns at that moment.
    return provideInstance(timeSourceProvider);
  }

  public static DateTimePropertyMapper provideInstance(Provider<TimeSource> timeSourceProvider) {
    return new DateTimePropertyMapper(timeSourceProvider.get());
  }

  public static DateTimePropertyMapper_Factory create(Provider<TimeSource> timeSourceProvider) {
    return new DateTimePropertyMapper_Factory(timeSourceProvider);
  }

  /**
   * Bypasses providers when the caller already holds a TimeSource.
   */
  public static DateTimePropertyMapper newDateTimePropertyMapper(TimeSource timeSource) {
    return new DateTimePropertyMapper(timeSource);
  }
}
