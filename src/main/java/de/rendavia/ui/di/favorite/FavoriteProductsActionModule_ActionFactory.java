/*
 * Dagger factory for FavoriteProductsActionModule.action(). get, provideInstance and proxyAction
 * all delegate to the static provider method, and create returns a single shared, stateless
 * instance.
 */
package de.rendavia.ui.di.favorite;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class FavoriteProductsActionModule_ActionFactory implements Factory<ActionProvider> {
  private static final FavoriteProductsActionModule_ActionFactory INSTANCE = new FavoriteProductsActionModule_ActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyAction();
  }

  public static FavoriteProductsActionModule_ActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyAction() {
    return Preconditions.checkNotNull(
        FavoriteProductsActionModule.action(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
