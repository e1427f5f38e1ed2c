/*
 * Builds PollingProcessStateWatcher instances for Dagger, resolving the ProcessUpdateFactory from
 * its provider each time an instance is built.
 */
package de.rendavia.core.process.state;

import dagger.internal.Factory;

import de.rendavia.core.process.api.state.ProcessUpdateFactory;

import javax.inject.Provider;

public final class PollingProcessStateWatcher_Factory<StateT> implements Factory<PollingProcessStateWatcher<StateT>> {
  private final Provider<ProcessUpdateFactory<StateT>> updateFactoryProvider;

  public PollingProcessStateWatcher_Factory(Provider<ProcessUpdateFactory<StateT>> updateFactoryProvider) {
    this.updateFactoryProvider = updateFactoryProvider;
  }

  @Override
  public PollingProcessStateWatcher<StateT> get() {
    // Every get builds a new watcher with its own request maps and timer, and resolves the
    // provider again.
    return provideInstance(updateFactoryProvider);
  }

  public static <StateT> PollingProcessStateWatcher<StateT> provideInstance(Provider<ProcessUpdateFactory<StateT>> updateFactoryProvider) {
    return new PollingProcessStateWatcher<>(updateFactoryProvider.get());
  }

  public static <StateT> PollingProcessStateWatcher_Factory<StateT> create(Provider<ProcessUpdateFactory<StateT>> updateFactoryProvider) {
    return new PollingProcessStateWatcher_Factory<>(updateFactoryProvider);
  }

  /**
   * Takes an already resolved update factory instead of a provider.
   */
  public static <StateT> PollingProcessStateWatcher<StateT> newPollingProcessStateWatcher(ProcessUpdateFactory<StateT> updateFactory) {
    return new PollingProcessStateWatcher<>(updateFactory);
  }
}
