/*
 * Supplies DateInterceptor instances built around a TimePersistence. get() asks the provider for a
 * TimePersistence on every call and constructs a new interceptor with it. create() wraps a
 * provider in a factory, and newDateInterceptor builds an interceptor directly from a
 * TimePersistence the caller already holds.
 */
package de.rendavia.core.http.interceptor;

import dagger.internal.Factory;

import de.rendavia.common.time.TimePersistence;

import javax.inject.Provider;

public final class DateInterceptor_Factory implements Factory<DateInterceptor> {
  private final Provider<TimePersistence> timePersistenceProvider;

  public DateInterceptor_Factory(Provider<TimePersistence> timePersistenceProvider) {
    this.timePersistenceProvider = timePersistenceProvider;
  }

  @Override
  public DateInterceptor get() {
    return provideInstance(timePersistenceProvider);
  }

  public static DateInterceptor provideInstance(Provider<TimePersistence> timePersistenceProvider) {
    return new DateInterceptor(timePersistenceProvider.get());
  }

  public static DateInterceptor_Factory create(Provider<TimePersistence> timePersistenceProvider) {
    return new DateInterceptor_Factory(timePersistenceProvider);
  }

  public static DateInterceptor newDateInterceptor(TimePersistence timePersistence) {
    return new DateInterceptor(timePersistence);
  }
}
