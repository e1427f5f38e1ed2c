/*
 * Builds the change-credentials action provider. get() and provideInstance() both pass control to
 * proxyProvideAction, which calls the module's static provideAction with the registry provider and
 * rejects a null result. Because the factory holds a registry provider, create() returns a new
 * factory on each call rather than a shared instance.
 */
package de.rendavia.ui.di.changepassword;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.ActionRegistry;

import javax.inject.Provider;

public final class ChangeCredentialsActionModule_ProvideActionFactory implements Factory<ActionProvider> {
  /**
   * Passed through without calling get(); the module's anonymous provider decides when the
   * registry is resolved.
   */
  private final Provider<ActionRegistry> registryProvider;

  public ChangeCredentialsActionModule_ProvideActionFactory(
      Provider<ActionRegistry> registryProvider) {
    this.registryProvider = registryProvider;
  }

  @Override
  public ActionProvider get() {
    return provideInstance(registryProvider);
  }

  public static ActionProvider provideInstance(Provider<ActionRegistry> registryProvider) {
    return proxyProvideAction(registryProvider);
  }

  public static ChangeCredentialsActionModule_ProvideActionFactory create(
      Provider<ActionRegistry> registryProvider) {
    return new ChangeCredentialsActionModule_ProvideActionFactory(registryProvider);
  }

  /**
   * This is the single point where the module method is called, so the other entry points inherit
   * its null check.
   */
  public static ActionProvider proxyProvideAction(Provider<ActionRegistry> registry) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if provideAction
    // ever returns null, so no caller receives null.
    return Preconditions.checkNotNull(
        ChangeCredentialsActionModule.provideAction(registry), "Cannot return null from a non-@Nullable @Provides method");
  }
}
