/*
 * Dagger factory for ProcessStateFactoryImpl that stores three providers and passes them on
 * unresolved. The built factory therefore resolves the watcher, accessor and builder factory only
 * when it creates a state, not when it is constructed.
 */
package de.rendavia.core.process.state;

import dagger.internal.Factory;

import de.rendavia.core.process.api.state.ProcessStateWatcher;
import de.rendavia.core.process.api.state.StateDataAccessor;
import de.rendavia.core.process.request.StatefulProcessRequestBuilderFactory;

import javax.inject.Provider;

public final class ProcessStateFactoryImpl_Factory<StateT> implements Factory<ProcessStateFactoryImpl<StateT>> {
  /**
   * Kept as providers, not values, so nothing is resolved while this factory is created or when
   * get runs.
   */
  private final Provider<ProcessStateWatcher<StateT>> watcherProvider;

  private final Provider<StateDataAccessor<StateT>> accessorProvider;

  private final Provider<StatefulProcessRequestBuilderFactory> statefulProcessRequestBuilderFactoryProvider;

  public ProcessStateFactoryImpl_Factory(Provider<ProcessStateWatcher<StateT>> watcherProvider,
      Provider<StateDataAccessor<StateT>> accessorProvider,
      Provider<StatefulProcessRequestBuilderFactory> statefulProcessRequestBuilderFactoryProvider) {
    this.watcherProvider = watcherProvider;
    this.accessorProvider = accessorProvider;
    this.statefulProcessRequestBuilderFactoryProvider = statefulProcessRequestBuilderFactoryProvider;
  }

  @Override
  public ProcessStateFactoryImpl<StateT> get() {
    // Builds a new ProcessStateFactoryImpl on every call, and this class caches none.
    return provideInstance(watcherProvider, accessorProvider, statefulProcessRequestBuilderFactoryProvider);
  }

  /**
   * Static, so an instance can be built from providers without creating a factory object.
   */
  public static <StateT> ProcessStateFactoryImpl<StateT> provideInstance(
      Provider<ProcessStateWatcher<StateT>> watcherProvider,
      Provider<StateDataAccessor<StateT>> accessorProvider,
      Provider<StatefulProcessRequestBuilderFactory> statefulProcessRequestBuilderFactoryProvider) {
    // Null providers are rejected here by the ProcessStateFactoryImpl constructor, with indices 1
    // to 3 in the message.
    return new ProcessStateFactoryImpl<>(watcherProvider, accessorProvider, statefulProcessRequestBuilderFactoryProvider);
  }

  public static <StateT> ProcessStateFactoryImpl_Factory<StateT> create(
      Provider<ProcessStateWatcher<StateT>> watcherProvider,
      Provider<StateDataAccessor<StateT>> accessorProvider,
      Provider<StatefulProcessRequestBuilderFactory> statefulProcessRequestBuilderFactoryProvider) {
    // Only stores the providers, and no ProcessStateFactoryImpl exists until get is called.
    return new ProcessStateFactoryImpl_Factory<>(watcherProvider, accessorProvider, statefulProcessRequestBuilderFactoryProvider);
  }

  /**
   * Builds exactly as provideInstance does and is exposed as a separate static entry point.
   */
  public static <StateT> ProcessStateFactoryImpl<StateT> newProcessStateFactoryImpl(
      Provider<ProcessStateWatcher<StateT>> watcherProvider,
      Provider<StateDataAccessor<StateT>> accessorProvider,
      Provider<StatefulProcessRequestBuilderFactory> statefulProcessRequestBuilderFactoryProvider) {
    return new ProcessStateFactoryImpl<>(watcherProvider, accessorProvider, statefulProcessRequestBuilderFactoryProvider);
  }
}
