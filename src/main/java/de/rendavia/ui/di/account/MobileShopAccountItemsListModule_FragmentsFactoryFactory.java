/*
 * Dagger factory for the account FragmentListFactory. It holds the ActionRegistry provider it was
 * created with and passes it to the module method on each get(). Every create() builds a new
 * factory because of that held provider.
 */
package de.rendavia.ui.di.account;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.account.FragmentListFactory;
import de.rendavia.ui.share.action.ActionRegistry;

import javax.inject.Provider;

public final class MobileShopAccountItemsListModule_FragmentsFactoryFactory implements Factory<FragmentListFactory> {
  /**
   * Kept as a Provider and handed through unchanged, so the registry is only fetched once the list
   * factory runs.
   */
  private final Provider<ActionRegistry> actionRegistryProvider;

  public MobileShopAccountItemsListModule_FragmentsFactoryFactory(
      Provider<ActionRegistry> actionRegistryProvider) {
    this.actionRegistryProvider = actionRegistryProvider;
  }

  @Override
  public FragmentListFactory get() {
    // Nothing is cached: each get() calls the module method again and returns a new list factory.
    return provideInstance(actionRegistryProvider);
  }

  public static FragmentListFactory provideInstance(
      Provider<ActionRegistry> actionRegistryProvider) {
    return proxyFragmentsFactory(actionRegistryProvider);
  }

  public static MobileShopAccountItemsListModule_FragmentsFactoryFactory create(
      Provider<ActionRegistry> actionRegistryProvider) {
    return new MobileShopAccountItemsListModule_FragmentsFactoryFactory(actionRegistryProvider);
  }

  public static FragmentListFactory proxyFragmentsFactory(Provider<ActionRegistry> actionRegistryProvider) {
    // checkNotNull throws NullPointerException with this message if the module returns null.
    return Preconditions.checkNotNull(MobileShopAccountItemsListModule.fragmentsFactory(actionRegistryProvider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
