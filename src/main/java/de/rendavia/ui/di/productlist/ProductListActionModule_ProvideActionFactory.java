/*
 * Dagger Factory for the product list ActionProvider: get, provideInstance and proxyProvideAction
 * delegate in turn to ProductListActionModule.provideAction.
 */
package de.rendavia.ui.di.productlist;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class ProductListActionModule_ProvideActionFactory implements Factory<ActionProvider> {
  /**
   * The factory has no fields, so create() always returns this one shared instance.
   */
  private static final ProductListActionModule_ProvideActionFactory INSTANCE = new ProductListActionModule_ProvideActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyProvideAction();
  }

  public static ProductListActionModule_ProvideActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyProvideAction() {
    // A null from provideAction causes a NullPointerException with this message; nothing is
    // cached, so each call builds a fresh provider.
    return Preconditions.checkNotNull(ProductListActionModule.provideAction(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
