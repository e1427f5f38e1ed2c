/*
 * Fills the injectable fields of the register fragment from four providers: the exception handler
 * declared on the base fragment, then the presenter and the two delegate factories. injectMembers
 * calls get() once on each provider per injection. The static inject methods assign the fields
 * directly, so those fields in the fragment cannot be private. Injection has to finish before
 * onCreateView, which uses the presenter and both factories.
 */
package de.rendavia.ui.register;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;
import de.rendavia.ui.share.widget.delegate.EosCheckboxDelegateFactory;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory;

import javax.inject.Provider;

public final class RegisterFragment_MembersInjector implements MembersInjector<RegisterFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<RegisterContract.RegisterPresenter> mPresenterProvider;

  private final Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider;

  private final Provider<EosCheckboxDelegateFactory> mEosCheckboxDelegateFactoryProvider;

  /**
   * Keeps the providers unresolved; their values are fetched only in injectMembers.
   */
  public RegisterFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<RegisterContract.RegisterPresenter> mPresenterProvider,
      Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider,
      Provider<EosCheckboxDelegateFactory> mEosCheckboxDelegateFactoryProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mEosTextInputLayoutFieldDelegateFactoryProvider = mEosTextInputLayoutFieldDelegateFactoryProvider;
    this.mEosCheckboxDelegateFactoryProvider = mEosCheckboxDelegateFactoryProvider;
  }

  public static MembersInjector<RegisterFragment> create(Provider<ExceptionUiHandler> mExceptionUiHandlerProvider, Provider<RegisterContract.RegisterPresenter> mPresenterProvider, Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider, Provider<EosCheckboxDelegateFactory> mEosCheckboxDelegateFactoryProvider) {
    return new RegisterFragment_MembersInjector(mExceptionUiHandlerProvider, mPresenterProvider, mEosTextInputLayoutFieldDelegateFactoryProvider, mEosCheckboxDelegateFactoryProvider);
  }

  @Override
  public void injectMembers(RegisterFragment instance) {
    // The base fragment's field is set through its own injector before this fragment's fields.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMEosTextInputLayoutFieldDelegateFactory(instance, mEosTextInputLayoutFieldDelegateFactoryProvider.get());
    injectMEosCheckboxDelegateFactory(instance, mEosCheckboxDelegateFactoryProvider.get());
  }

  /**
   * Assigns the field directly from a ready value, bypassing any provider.
   */
  public static void injectMPresenter(RegisterFragment instance, RegisterContract.RegisterPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMEosTextInputLayoutFieldDelegateFactory(RegisterFragment instance,
      EosTextInputLayoutFieldDelegateFactory mEosTextInputLayoutFieldDelegateFactory) {
    instance.mEosTextInputLayoutFieldDelegateFactory = mEosTextInputLayoutFieldDelegateFactory;
  }

  public static void injectMEosCheckboxDelegateFactory(RegisterFragment instance,
      EosCheckboxDelegateFactory mEosCheckboxDelegateFactory) {
    instance.mEosCheckboxDelegateFactory = mEosCheckboxDelegateFactory;
  }
}
