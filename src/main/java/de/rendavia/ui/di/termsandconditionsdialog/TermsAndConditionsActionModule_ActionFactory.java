/*
 * Supplies the terms-and-conditions ActionProvider through one shared factory object. create()
 * always returns that same object, while every get() calls TermsAndConditionsActionModule.action
 * again and so yields a new provider.
 */
package de.rendavia.ui.di.termsandconditionsdialog;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class TermsAndConditionsActionModule_ActionFactory implements Factory<ActionProvider> {
  private static final TermsAndConditionsActionModule_ActionFactory INSTANCE = new TermsAndConditionsActionModule_ActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyAction();
  }

  public static TermsAndConditionsActionModule_ActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyAction() {
    // A null result fails immediately with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(TermsAndConditionsActionModule.action(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
