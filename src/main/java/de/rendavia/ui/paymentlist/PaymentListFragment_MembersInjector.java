/*
 * Fills the injected fields of a PaymentListFragment: the BaseFragment exception handler, then the
 * presenter, then the adapter. Each of the three providers is asked for a value on every
 * injectMembers call. The static inject methods write straight to the fragment's package-private
 * fields, and BaseFragment's field is set through its own injector. create only bundles the three
 * providers into a new injector.
 */
package de.rendavia.ui.paymentlist;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

public final class PaymentListFragment_MembersInjector implements MembersInjector<PaymentListFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<PaymentListContract.PaymentListPresenter> mPresenterProvider;

  private final Provider<PaymentListAdapter> mAdapterProvider;

  public PaymentListFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<PaymentListContract.PaymentListPresenter> mPresenterProvider,
      Provider<PaymentListAdapter> mAdapterProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<PaymentListFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<PaymentListContract.PaymentListPresenter> mPresenterProvider,
      Provider<PaymentListAdapter> mAdapterProvider) {
    return new PaymentListFragment_MembersInjector(mExceptionUiHandlerProvider, mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(PaymentListFragment instance) {
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(PaymentListFragment instance,
      PaymentListContract.PaymentListPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(PaymentListFragment instance, PaymentListAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
