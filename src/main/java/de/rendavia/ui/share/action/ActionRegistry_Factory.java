/*
 * Dagger factory for ActionRegistry: it holds providers for the action map and for the URL handler
 * set and resolves both whenever a registry is built. The static create() builds the factory
 * itself. provideInstance and newActionRegistry build a registry directly, the first from
 * providers and the second from ready values.
 */
package de.rendavia.ui.share.action;

import dagger.internal.Factory;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class ActionRegistry_Factory implements Factory<ActionRegistry> {
  private final Provider<Map<String, Provider<? extends Action>>> providerMapProvider;

  private final Provider<Set<ActionUrlHandler>> actionUrlHandlerSetProvider;

  public ActionRegistry_Factory(
      Provider<Map<String, Provider<? extends Action>>> providerMapProvider,
      Provider<Set<ActionUrlHandler>> actionUrlHandlerSetProvider) {
    this.providerMapProvider = providerMapProvider;
    this.actionUrlHandlerSetProvider = actionUrlHandlerSetProvider;
  }

  @Override
  public ActionRegistry get() {
    // Nothing is cached here: every get() calls both providers again and builds a new
    // ActionRegistry.
    return provideInstance(providerMapProvider, actionUrlHandlerSetProvider);
  }

  public static ActionRegistry provideInstance(
      Provider<Map<String, Provider<? extends Action>>> providerMapProvider,
      Provider<Set<ActionUrlHandler>> actionUrlHandlerSetProvider) {
    // Both providers are resolved before the constructor runs, in argument order: the map first,
    // then the handler set.
    return new ActionRegistry(providerMapProvider.get(), actionUrlHandlerSetProvider.get());
  }

  public static ActionRegistry_Factory create(
      Provider<Map<String, Provider<? extends Action>>> providerMapProvider,
      Provider<Set<ActionUrlHandler>> actionUrlHandlerSetProvider) {
    return new ActionRegistry_Factory(providerMapProvider, actionUrlHandlerSetProvider);
  }

  public static ActionRegistry newActionRegistry(
      Map<String, Provider<? extends Action>> providerMap,
      Set<ActionUrlHandler> actionUrlHandlerSet) {
    return new ActionRegistry(providerMap, actionUrlHandlerSet);
  }
}
