/*
 * Fills BaseFragment's package-private exception handler field. injectMembers asks the provider
 * for a handler on each call and hands it to the static setter, which assigns the field directly.
 * The static create and setter let callers inject without holding an injector instance.
 */
package de.rendavia.ui.share.base;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  public BaseFragment_MembersInjector(Provider<ExceptionUiHandler> mExceptionUiHandlerProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider) {
    return new BaseFragment_MembersInjector(mExceptionUiHandlerProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
  }

  public static void injectMExceptionUiHandler(BaseFragment instance,
      ExceptionUiHandler mExceptionUiHandler) {
    instance.mExceptionUiHandler = mExceptionUiHandler;
  }
}
