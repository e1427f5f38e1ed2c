/*
 * Dagger Factory that builds the purchase-finished ActionProvider from a held Provider of
 * PurchaseFinishAction. Its get, provideInstance and proxyProvideAction methods form one
 * delegation chain that ends in PurchaseFinishActionModule.provideAction.
 */
package de.rendavia.ui.di.productconfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.orderprocess.PurchaseFinishAction;

import javax.inject.Provider;

public final class PurchaseFinishActionModule_ProvideActionFactory implements Factory<ActionProvider> {
  /**
   * It is never called here; it is only passed on to the ActionProvider for later get() calls.
   */
  private final Provider<PurchaseFinishAction> providerProvider;

  public PurchaseFinishActionModule_ProvideActionFactory(Provider<PurchaseFinishAction> providerProvider) {
    this.providerProvider = providerProvider;
  }

  @Override
  public ActionProvider get() {
    return provideInstance(providerProvider);
  }

  public static ActionProvider provideInstance(Provider<PurchaseFinishAction> providerProvider) {
    return proxyProvideAction(providerProvider);
  }

  /**
   * Each call returns a new factory, unlike the stateless factories, because each one wraps its
   * own provider.
   */
  public static PurchaseFinishActionModule_ProvideActionFactory create(
      Provider<PurchaseFinishAction> providerProvider) {
    return new PurchaseFinishActionModule_ProvideActionFactory(providerProvider);
  }

  public static ActionProvider proxyProvideAction(Provider<PurchaseFinishAction> provider) {
    // A null from provideAction ends in a NullPointerException with this message instead of a null
    // binding.
    return Preconditions.checkNotNull(PurchaseFinishActionModule.provideAction(provider), "Cannot return null from a non-@Nullable @Provides method");
  }
}
