/*
 * Injects PasswordChangeFragment's dependencies after the fragment is created. It sets the
 * exception UI handler declared in BaseFragment, then the presenter and the text-input delegate
 * factory declared on the fragment itself. injectMembers takes one value from each Provider and
 * passes it to a static helper that writes the field directly. This works because those two fields
 * are package-visible rather than private. Injection must finish before onCreateView, which uses
 * both fields.
 */
package de.rendavia.ui.changepassword;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory;

import javax.inject.Provider;

public final class PasswordChangeFragment_MembersInjector implements MembersInjector<PasswordChangeFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<ChangePasswordContract.PasswordChangePresenter> mPresenterProvider;

  private final Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider;

  public PasswordChangeFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ChangePasswordContract.PasswordChangePresenter> mPresenterProvider,
      Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mEosTextInputLayoutFieldDelegateFactoryProvider = mEosTextInputLayoutFieldDelegateFactoryProvider;
  }

  public static MembersInjector<PasswordChangeFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ChangePasswordContract.PasswordChangePresenter> mPresenterProvider,
      Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider) {
    return new PasswordChangeFragment_MembersInjector(mExceptionUiHandlerProvider, mPresenterProvider, mEosTextInputLayoutFieldDelegateFactoryProvider);
  }

  @Override
  public void injectMembers(PasswordChangeFragment instance) {
    // The inherited field is set first, through BaseFragment's own injector, before the subclass
    // fields.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMEosTextInputLayoutFieldDelegateFactory(instance, mEosTextInputLayoutFieldDelegateFactoryProvider.get());
  }

  /**
   * Being static, these helpers take a ready value instead of a Provider and need no injector
   * instance.
   */
  public static void injectMPresenter(PasswordChangeFragment instance,
      ChangePasswordContract.PasswordChangePresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMEosTextInputLayoutFieldDelegateFactory(
      PasswordChangeFragment instance,
      EosTextInputLayoutFieldDelegateFactory mEosTextInputLayoutFieldDelegateFactory) {
    instance.mEosTextInputLayoutFieldDelegateFactory = mEosTextInputLayoutFieldDelegateFactory;
  }
}
