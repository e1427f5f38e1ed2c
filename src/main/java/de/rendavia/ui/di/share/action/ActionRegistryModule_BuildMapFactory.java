/*
 * Builds the action-key map on demand: get() fetches the current set of ActionProvider objects
 * from the injected set provider and passes it to ActionRegistryModule.buildMap. Nothing is cached
 * here, so each get() call builds a new map.
 */
package de.rendavia.ui.di.share.action;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionProvider;

import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

public final class ActionRegistryModule_BuildMapFactory implements Factory<Map<String, Provider<? extends Action>>> {
  private final Provider<Set<ActionProvider>> providerSetProvider;

  public ActionRegistryModule_BuildMapFactory(final Provider<Set<ActionProvider>> providerSetProvider) {
    this.providerSetProvider = providerSetProvider;
  }

  @Override
  public Map<String, Provider<? extends Action>> get() {
    return provideInstance(providerSetProvider);
  }

  public static Map<String, Provider<? extends Action>> provideInstance(final Provider<Set<ActionProvider>> providerSetProvider) {
    // The set is fetched only when an instance is requested, not when the factory is constructed.
    return proxyBuildMap(providerSetProvider.get());
  }

  public static ActionRegistryModule_BuildMapFactory create(
      final Provider<Set<ActionProvider>> providerSetProvider) {
    return new ActionRegistryModule_BuildMapFactory(providerSetProvider);
  }

  public static Map<String, Provider<? extends Action>> proxyBuildMap(
      final Set<ActionProvider> actionProvider) {
    // A null result from buildMap becomes a NullPointerException with this message. A duplicate
    // key still surfaces as the IllegalArgumentException thrown inside buildMap.
    return Preconditions.checkNotNull(ActionRegistryModule.buildMap(actionProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
