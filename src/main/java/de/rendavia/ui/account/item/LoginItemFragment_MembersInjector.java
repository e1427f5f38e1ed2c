/*
 * Injects LoginItemFragment from three providers. The inherited exception handler is set through
 * the base class's static setter. The action registry and the login manager are then set by this
 * class's own setters. The constructor or create stores the providers, and each injectMembers call
 * fetches a value from each of them.
 */
package de.rendavia.ui.account.item;

import dagger.MembersInjector;

import de.rendavia.core.sso.LoginManager;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LoginItemFragment_MembersInjector implements MembersInjector<LoginItemFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  // Supplies the registry that the fragment queries by key when its entry is tapped.
  private final Provider<ActionRegistry> mActionRegistryProvider;

  private final Provider<LoginManager> mLoginManagerProvider;

  public LoginItemFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ActionRegistry> mActionRegistryProvider,
      Provider<LoginManager> mLoginManagerProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mActionRegistryProvider = mActionRegistryProvider;
    this.mLoginManagerProvider = mLoginManagerProvider;
  }

  public static MembersInjector<LoginItemFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ActionRegistry> mActionRegistryProvider,
      Provider<LoginManager> mLoginManagerProvider) {
    return new LoginItemFragment_MembersInjector(mExceptionUiHandlerProvider, mActionRegistryProvider, mLoginManagerProvider);
  }

  @Override
  public void injectMembers(LoginItemFragment instance) {
    // Sets the base class field first, then this class's two fields, in declaration order.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMActionRegistry(instance, mActionRegistryProvider.get());
    injectMLoginManager(instance, mLoginManagerProvider.get());
  }

  // Assigns the field directly and can be called on its own to replace the registry.
  public static void injectMActionRegistry(LoginItemFragment instance,
      ActionRegistry mActionRegistry) {
    instance.mActionRegistry = mActionRegistry;
  }

  public static void injectMLoginManager(LoginItemFragment instance, LoginManager mLoginManager) {
    instance.mLoginManager = mLoginManager;
  }
}
