/*
 * Injects LogoutItemFragment from two providers. The inherited exception handler is set through
 * the base class's static setter, then the login manager through this class's setter. Each
 * injectMembers call fetches a value from both providers.
 */
package de.rendavia.ui.account.item;

import dagger.MembersInjector;

import de.rendavia.core.sso.LoginManager;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class LogoutItemFragment_MembersInjector implements MembersInjector<LogoutItemFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<LoginManager> mLoginManagerProvider;

  public LogoutItemFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<LoginManager> mLoginManagerProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mLoginManagerProvider = mLoginManagerProvider;
  }

  public static MembersInjector<LogoutItemFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<LoginManager> mLoginManagerProvider) {
    return new LogoutItemFragment_MembersInjector(mExceptionUiHandlerProvider, mLoginManagerProvider);
  }

  @Override
  public void injectMembers(LogoutItemFragment instance) {
    // Sets the inherited field first, reusing the base injector's static setter.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMLoginManager(instance, mLoginManagerProvider.get());
  }

  // Writes the field directly; it can be used alone to swap the login manager.
  public static void injectMLoginManager(LogoutItemFragment instance, LoginManager mLoginManager) {
    instance.mLoginManager = mLoginManager;
  }
}
