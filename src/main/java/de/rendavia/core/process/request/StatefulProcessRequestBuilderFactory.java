/*
 * Creates one StatefulProcessRequestBuilder per process state and takes a TimeSource from the
 * injected provider on each call.
 */
package de.rendavia.core.process.request;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.process.api.state.ActiveProcessState;

import javax.inject.Inject;
import javax.inject.Provider;

public class StatefulProcessRequestBuilderFactory {
  private final Provider<TimeSource> timeSourceProvider;

  @Inject
  public StatefulProcessRequestBuilderFactory(Provider<TimeSource> timeSourceProvider) {
    this.timeSourceProvider = checkNotNull(timeSourceProvider, 1);
  }

  public StatefulProcessRequestBuilder create(ActiveProcessState<?> state) {
    return new StatefulProcessRequestBuilder(checkNotNull(state, 1), checkNotNull(timeSourceProvider.get(), 2));
  }

  /**
   * Throws NullPointerException with the argument position: 1 for a null provider or state, and 2
   * for a null TimeSource from the provider.
   */
  private static <T> T checkNotNull(T argument, int index) {
    if (argument == null) {
      throw new NullPointerException("@AutoFactory method argument is null but is not marked @Nullable. Argument index: " + index);
    }
    return argument;
  }
}
