/*
 * Dagger factory producing ProcessManagerImpl instances from a provider of the binding set. get
 * resolves the set through the provider on each call and passes it to the package-private
 * constructor; the static helpers either wrap a provider in a new factory or build a manager
 * directly from a set.
 */
package de.rendavia.core.process;

import dagger.internal.Factory;

import de.rendavia.core.process.api.Process;

import java.util.Set;

import javax.inject.Provider;

public final class ProcessManagerImpl_Factory<ProcessT extends Process> implements Factory<ProcessManagerImpl<ProcessT>> {
  /**
   * Queried once per get call; the binding set is not cached by this factory.
   */
  private final Provider<Set<ProcessBinding<ProcessT>>> processFactoriesProvider;

  public ProcessManagerImpl_Factory(Provider<Set<ProcessBinding<ProcessT>>> processFactoriesProvider) {
    this.processFactoriesProvider = processFactoriesProvider;
  }

  @Override
  public ProcessManagerImpl<ProcessT> get() {
    return provideInstance(processFactoriesProvider);
  }

  public static <ProcessT extends Process> ProcessManagerImpl<ProcessT> provideInstance(Provider<Set<ProcessBinding<ProcessT>>> processFactoriesProvider) {
    return new ProcessManagerImpl<>(processFactoriesProvider.get());
  }

  /**
   * Wraps the provider without resolving it, so the binding set is read only when get runs.
   */
  public static <ProcessT extends Process> ProcessManagerImpl_Factory<ProcessT> create(Provider<Set<ProcessBinding<ProcessT>>> processFactoriesProvider) {
    return new ProcessManagerImpl_Factory<>(processFactoriesProvider);
  }

  /**
   * Builds a manager from an already resolved set, bypassing the provider.
   */
  public static <ProcessT extends Process> ProcessManagerImpl<ProcessT> newProcessManagerImpl(Set<ProcessBinding<ProcessT>> processFactories) {
    return new ProcessManagerImpl<>(processFactories);
  }
}
