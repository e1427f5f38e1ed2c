/*
 * Fills the injected fields of an existing PaymentAddFragment: the exception handler declared on
 * BaseFragment, the presenter and the adapter. injectMembers takes a fresh value from each
 * provider on every call and assigns the values in that order, base-class field first. Each static
 * inject method writes one field and can also be called on its own. Because they assign the fields
 * directly, mPresenter and mAdapter must be visible within this package.
 */
package de.rendavia.ui.paymentadd;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

public final class PaymentAddFragment_MembersInjector implements MembersInjector<PaymentAddFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<PaymentAddContract.PaymentAddPresenter> mPresenterProvider;

  private final Provider<PaymentAddAdapter> mAdapterProvider;

  public PaymentAddFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<PaymentAddContract.PaymentAddPresenter> mPresenterProvider,
      Provider<PaymentAddAdapter> mAdapterProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mAdapterProvider = mAdapterProvider;
  }

  public static MembersInjector<PaymentAddFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<PaymentAddContract.PaymentAddPresenter> mPresenterProvider,
      Provider<PaymentAddAdapter> mAdapterProvider) {
    return new PaymentAddFragment_MembersInjector(
        mExceptionUiHandlerProvider, mPresenterProvider, mAdapterProvider);
  }

  @Override
  public void injectMembers(PaymentAddFragment instance) {
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMAdapter(instance, mAdapterProvider.get());
  }

  public static void injectMPresenter(
      PaymentAddFragment instance, PaymentAddContract.PaymentAddPresenter mPresenter) {
    // This is a plain field write; if the field became private, this line would no longer compile.
    instance.mPresenter = mPresenter;
  }

  public static void injectMAdapter(
      PaymentAddFragment instance, PaymentAddAdapter mAdapter) {
    instance.mAdapter = mAdapter;
  }
}
