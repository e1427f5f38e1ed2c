/*
 * Dagger members injector that fills the fragment's injected fields. injectMembers first sets the
 * exception UI handler through the base fragment's injector and then the presenter, asking each
 * provider for a value on every call. The presenter has to be in place before onCreate runs,
 * because onCreate calls setView on it.
 */
package de.rendavia.ui.webview;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

public final class WebViewFragment_MembersInjector implements MembersInjector<WebViewFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<WebViewContract.Presenter> mPresenterProvider;

  public WebViewFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<WebViewContract.Presenter> mPresenterProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<WebViewFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<WebViewContract.Presenter> mPresenterProvider) {
    return new WebViewFragment_MembersInjector(mExceptionUiHandlerProvider, mPresenterProvider);
  }

  @Override
  public void injectMembers(WebViewFragment instance) {
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
  }

  /**
   * Static so the presenter field can be set directly, without a provider.
   */
  public static void injectMPresenter(WebViewFragment instance, WebViewContract.Presenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
