/*
 * Supplies OAuthStartActionFactory instances to Dagger. Every get and provideInstance call builds
 * a new factory object, and the ActionRegistry provider is handed over unresolved, so fetching the
 * registry is left to OAuthStartActionFactory. create wraps a provider for use in the graph, and
 * newOAuthStartActionFactory is a static shortcut that builds the same thing.
 */
package de.rendavia.ui.login;

import dagger.internal.Factory;

import de.rendavia.ui.share.action.ActionRegistry;

import javax.inject.Provider;

public final class OAuthStartActionFactory_Factory implements Factory<OAuthStartActionFactory> {
  private final Provider<ActionRegistry> actionRegistryProvider;

  public OAuthStartActionFactory_Factory(Provider<ActionRegistry> actionRegistryProvider) {
    this.actionRegistryProvider = actionRegistryProvider;
  }

  @Override
  public OAuthStartActionFactory get() {
    return provideInstance(actionRegistryProvider);
  }

  public static OAuthStartActionFactory provideInstance(
      Provider<ActionRegistry> actionRegistryProvider) {
    // Unlike the other factories here, no get() is called on the provider, so building the factory
    // does not create an ActionRegistry.
    return new OAuthStartActionFactory(actionRegistryProvider);
  }

  public static OAuthStartActionFactory_Factory create(
      Provider<ActionRegistry> actionRegistryProvider) {
    return new OAuthStartActionFactory_Factory(actionRegistryProvider);
  }

  public static OAuthStartActionFactory newOAuthStartActionFactory(
      Provider<ActionRegistry> actionRegistryProvider) {
    return new OAuthStartActionFactory(actionRegistryProvider);
  }
}
