/*
 * Dagger Factory that builds a new StatefulProcessRequestBuilderFactory on every get and passes
 * the TimeSource provider along unchanged. Its static methods offer the same construction without
 * a factory instance.
 */
package de.rendavia.core.process.request;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;

import javax.inject.Provider;

public final class StatefulProcessRequestBuilderFactory_Factory implements Factory<StatefulProcessRequestBuilderFactory> {
  private final Provider<TimeSource> timeSourceProvider;

  public StatefulProcessRequestBuilderFactory_Factory(Provider<TimeSource> timeSourceProvider) {
    this.timeSourceProvider = timeSourceProvider;
  }

  @Override
  public StatefulProcessRequestBuilderFactory get() {
    // Nothing is cached, so each call returns a separate instance.
    return provideInstance(timeSourceProvider);
  }

  public static StatefulProcessRequestBuilderFactory provideInstance(Provider<TimeSource> timeSourceProvider) {
    return new StatefulProcessRequestBuilderFactory(timeSourceProvider);
  }

  /**
   * create wraps the provider in a factory. provideInstance and
   * newStatefulProcessRequestBuilderFactory both construct the builder factory directly.
   */
  public static StatefulProcessRequestBuilderFactory_Factory create(Provider<TimeSource> timeSourceProvider) {
    return new StatefulProcessRequestBuilderFactory_Factory(timeSourceProvider);
  }

  public static StatefulProcessRequestBuilderFactory newStatefulProcessRequestBuilderFactory(Provider<TimeSource> timeSourceProvider) {
    return new StatefulProcessRequestBuilderFactory(timeSourceProvider);
  }
}
