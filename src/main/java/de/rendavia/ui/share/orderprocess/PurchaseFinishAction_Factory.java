/*
 * Dagger factory for PurchaseFinishAction. Each get() builds a new action from the value the
 * registry provider currently supplies. The static helpers either wrap a provider in a factory or
 * build the action directly from an ActionRegistry.
 */
package de.rendavia.ui.share.orderprocess;

import dagger.internal.Factory;

import de.rendavia.ui.share.action.ActionRegistry;

import javax.inject.Provider;

public final class PurchaseFinishAction_Factory implements Factory<PurchaseFinishAction> {
  private final Provider<ActionRegistry> registryProvider;

  public PurchaseFinishAction_Factory(Provider<ActionRegistry> registryProvider) {
    this.registryProvider = registryProvider;
  }

  @Override
  public PurchaseFinishAction get() {
    return provideInstance(registryProvider);
  }

  public static PurchaseFinishAction provideInstance(
      Provider<ActionRegistry> registryProvider) {
    // The registry is taken from the provider when the action is built, not later when the action
    // executes.
    return new PurchaseFinishAction(registryProvider.get());
  }

  public static PurchaseFinishAction_Factory create(
      Provider<ActionRegistry> registryProvider) {
    return new PurchaseFinishAction_Factory(registryProvider);
  }

  public static PurchaseFinishAction newPurchaseFinishAction(ActionRegistry registry) {
    return new PurchaseFinishAction(registry);
  }
}
