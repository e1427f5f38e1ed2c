/*
 * Supplies the ActionProvider from WebViewActionModule.action() through one shared factory
 * instance. The get, provideInstance and proxyAction methods all end in that same static call, so
 * each get yields a newly built provider.
 */
package de.rendavia.ui.di.webview;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class WebViewActionModule_ActionFactory implements Factory<ActionProvider> {
  private static final WebViewActionModule_ActionFactory INSTANCE = new WebViewActionModule_ActionFactory();

  @Override
  public ActionProvider get() {
    return provideInstance();
  }

  public static ActionProvider provideInstance() {
    return proxyAction();
  }

  public static WebViewActionModule_ActionFactory create() {
    return INSTANCE;
  }

  public static ActionProvider proxyAction() {
    // Throws a NullPointerException with this message if action() returns null.
    return Preconditions.checkNotNull(WebViewActionModule.action(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
