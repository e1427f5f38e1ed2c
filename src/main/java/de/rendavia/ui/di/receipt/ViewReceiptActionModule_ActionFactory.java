package de.rendavia.ui.di.receipt;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

/**
 * Dagger Factory for the view-receipt ActionProvider: get, provideInstance and proxyAction chain
 * down to ViewReceiptActionModule.action.
 */
public final class ViewReceiptActionModule_ActionFactory implements Factory<ActionProvider> {
  /**
   * The factory is stateless, so create() shares this single instance.
   */
  private static final ViewReceiptActionModule_ActionFactory INSTANCE = new ViewReceiptActionModule_ActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyAction();
  }

  public static ViewReceiptActionModule_ActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyAction() {
    // A null from action() triggers a NullPointerException with this message, and each call
    // creates a new provider.
    return Preconditions.checkNotNull(ViewReceiptActionModule.action(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
