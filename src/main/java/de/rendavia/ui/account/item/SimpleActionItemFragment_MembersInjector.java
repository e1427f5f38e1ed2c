/*
 * Fills a SimpleActionItemFragment's fields from three providers: the exception handler through
 * the base fragment's injector, then the login manager and the action registry. injectMembers asks
 * each provider for one value, in that order, on every call. The static inject methods assign one
 * field apiece and can be used without an injector instance.
 */
package de.rendavia.ui.account.item;

import dagger.MembersInjector;

import de.rendavia.core.sso.LoginManager;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

public final class SimpleActionItemFragment_MembersInjector implements MembersInjector<SimpleActionItemFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<LoginManager> mLoginManagerProvider;

  private final Provider<ActionRegistry> mActionRegistryProvider;

  public SimpleActionItemFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<LoginManager> mLoginManagerProvider,
      Provider<ActionRegistry> mActionRegistryProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mLoginManagerProvider = mLoginManagerProvider;
    this.mActionRegistryProvider = mActionRegistryProvider;
  }

  public static MembersInjector<SimpleActionItemFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<LoginManager> mLoginManagerProvider,
      Provider<ActionRegistry> mActionRegistryProvider) {
    // Each call returns a new injector; the providers are stored as given and are not checked for
    // null.
    return new SimpleActionItemFragment_MembersInjector(mExceptionUiHandlerProvider, mLoginManagerProvider, mActionRegistryProvider);
  }

  @Override
  public void injectMembers(SimpleActionItemFragment instance) {
    // The base fragment's field is written first through its own injector, then the two fields
    // declared on this fragment.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMLoginManager(instance, mLoginManagerProvider.get());
    injectMActionRegistry(instance, mActionRegistryProvider.get());
  }

  public static void injectMLoginManager(SimpleActionItemFragment instance,
      LoginManager mLoginManager) {
    instance.mLoginManager = mLoginManager;
  }

  public static void injectMActionRegistry(SimpleActionItemFragment instance,
      ActionRegistry mActionRegistry) {
    instance.mActionRegistry = mActionRegistry;
  }
}
