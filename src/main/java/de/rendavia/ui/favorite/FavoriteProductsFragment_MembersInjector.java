/*
 * Fills the injectable fields of a FavoriteProductsFragment from three providers. The exception
 * handler is an inherited base-fragment field, so it is set through BaseFragment_MembersInjector.
 * The presenter and adapter are assigned by this class's own static helpers. The constructor and
 * create only keep the providers, and each injectMembers call invokes get on all three at that
 * moment.
 */
package de.rendavia.ui.favorite;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

public final class FavoriteProductsFragment_MembersInjector implements MembersInjector<FavoriteProductsFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<FavoriteProductsContract.Presenter> mPresenterProvider;

  private final Provider<FavoriteProductsAdapter> mAdapterProvider;

  public FavoriteProductsFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<FavoriteProductsContract.Presenter> mPresenterProvider,
      Provider<FavoriteProductsAdapter> mAdapterProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<FavoriteProductsFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<FavoriteProductsContract.Presenter> mPresenterProvider,
      Provider<FavoriteProductsAdapter> mAdapterProvider) {
    return new FavoriteProductsFragment_MembersInjector(mExceptionUiHandlerProvider, mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(FavoriteProductsFragment instance) {
    // The exception handler is declared on the base fragment, so the base injector's static helper
    // sets it rather than a helper in this class.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(FavoriteProductsFragment instance,
      FavoriteProductsContract.Presenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  /**
   * The parameter is typed Object and cast on assignment, so a value that is not a
   * FavoriteProductsAdapter fails with ClassCastException at run time rather than at compile time.
   */
  public static void injectMAdapter(FavoriteProductsFragment instance,
      Object mAdapter) {
    instance.mAdapter = (FavoriteProductsAdapter) mAdapter;
  }
}
