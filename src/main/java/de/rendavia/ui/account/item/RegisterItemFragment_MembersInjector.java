/*
 * Fills a RegisterItemFragment's fields from three providers: the exception handler through the
 * base fragment's injector, then the login manager and the action registry. The providers are
 * stored at construction and each is asked for one value per injectMembers call. The static inject
 * methods set a single field each and can be used on their own.
 */
package de.rendavia.ui.account.item;

import dagger.MembersInjector;

import de.rendavia.core.sso.LoginManager;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

public final class RegisterItemFragment_MembersInjector implements MembersInjector<RegisterItemFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<LoginManager> mLoginManagerProvider;

  private final Provider<ActionRegistry> mActionRegistryProvider;

  public RegisterItemFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<LoginManager> mLoginManagerProvider,
      Provider<ActionRegistry> mActionRegistryProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mLoginManagerProvider = mLoginManagerProvider;
    this.mActionRegistryProvider = mActionRegistryProvider;
  }

  public static MembersInjector<RegisterItemFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<LoginManager> mLoginManagerProvider,
      Provider<ActionRegistry> mActionRegistryProvider) {
    // A new injector is built on every call; the providers are neither checked nor copied here.
    return new RegisterItemFragment_MembersInjector(mExceptionUiHandlerProvider, mLoginManagerProvider, mActionRegistryProvider);
  }

  @Override
  public void injectMembers(RegisterItemFragment instance) {
    // The exception handler lives in BaseFragment, so its injector writes it before the two fields
    // declared on this fragment.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMLoginManager(instance, mLoginManagerProvider.get());
    injectMActionRegistry(instance, mActionRegistryProvider.get());
  }

  public static void injectMLoginManager(RegisterItemFragment instance, LoginManager mLoginManager) {
    instance.mLoginManager = mLoginManager;
  }

  public static void injectMActionRegistry(RegisterItemFragment instance,
      ActionRegistry mActionRegistry) {
    instance.mActionRegistry = mActionRegistry;
  }
}
