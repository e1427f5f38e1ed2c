/*
 * Fills the injected fields of ProductListFragment for dagger: first the exception handler
 * declared in BaseFragment, through that class's own injector, then the presenter and the adapter.
 * Each value is fetched from its Provider at injection time, so whether a fragment gets a shared
 * or a fresh instance depends on the bindings behind the providers. The static inject methods each
 * set a single field and can be called on their own.
 */
package de.rendavia.ui.productlist;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

public final class ProductListFragment_MembersInjector implements MembersInjector<ProductListFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<ProductListContract.ProductListPresenter> mPresenterProvider;

  private final Provider<ProductListAdapter> mAdapterProvider;

  public ProductListFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ProductListContract.ProductListPresenter> mPresenterProvider,
      Provider<ProductListAdapter> mAdapterProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<ProductListFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ProductListContract.ProductListPresenter> mPresenterProvider,
      Provider<ProductListAdapter> mAdapterProvider) {
    return new ProductListFragment_MembersInjector(mExceptionUiHandlerProvider, mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(ProductListFragment instance) {
    // Base class field first, then this class's fields.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(ProductListFragment instance,
      ProductListContract.ProductListPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  /**
   * Takes Object and casts it, so passing anything other than a ProductListAdapter fails with
   * ClassCastException.
   */
  public static void injectMAdapter(ProductListFragment instance, Object mAdapter) {
    instance.mAdapter = (ProductListAdapter) mAdapter;
  }
}
