/*
 * Fills the injected fields of CreditCardConfigFragment from Dagger providers. The providers are
 * stored by the constructor or by create. injectMembers first sets the exception handler field
 * declared by the base fragment, then sets the presenter and the three delegate factories of this
 * fragment. The static inject methods each write one field directly, so each one can also be used
 * on its own.
 */
package de.rendavia.ui.creditcardconfig;

import dagger.MembersInjector;

import de.rendavia.ui.creditcardconfig.CreditCardConfigContract.CreditCardConfigPresenter;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;
import de.rendavia.ui.share.widget.delegate.EosCheckboxDelegateFactory;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory;
import de.rendavia.ui.share.widget.delegate.inputgroup.EosTextInputGroupFieldDelegateFactory;

import javax.inject.Provider;

public final class CreditCardConfigFragment_MembersInjector
        implements MembersInjector<CreditCardConfigFragment> {
  /**
   * This provider feeds the exception handler field of the base fragment, not a field of this
   * class.
   */
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<CreditCardConfigPresenter> mPresenterProvider;

  private final Provider<EosTextInputGroupFieldDelegateFactory>
      mEosTextInputGroupFieldDelegateFactoryProvider;

  private final Provider<EosTextInputLayoutFieldDelegateFactory>
      mEosTextInputLayoutFieldDelegateFactoryProvider;

  private final Provider<EosCheckboxDelegateFactory> mEosCheckboxDelegateFactoryProvider;

  /**
   * Only stores the providers; nothing is requested from them until injectMembers runs.
   */
  public CreditCardConfigFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<CreditCardConfigPresenter> mPresenterProvider,
      Provider<EosTextInputGroupFieldDelegateFactory>
          mEosTextInputGroupFieldDelegateFactoryProvider,
      Provider<EosTextInputLayoutFieldDelegateFactory>
          mEosTextInputLayoutFieldDelegateFactoryProvider,
      Provider<EosCheckboxDelegateFactory> mEosCheckboxDelegateFactoryProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mEosTextInputGroupFieldDelegateFactoryProvider =
        mEosTextInputGroupFieldDelegateFactoryProvider;
    this.mEosTextInputLayoutFieldDelegateFactoryProvider =
        mEosTextInputLayoutFieldDelegateFactoryProvider;
    this.mEosCheckboxDelegateFactoryProvider = mEosCheckboxDelegateFactoryProvider;
  }

  /**
   * Builds the same injector as the constructor, with the providers in the same order.
   */
  public static MembersInjector<CreditCardConfigFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<CreditCardConfigPresenter> mPresenterProvider,
      Provider<EosTextInputGroupFieldDelegateFactory>
          mEosTextInputGroupFieldDelegateFactoryProvider,
      Provider<EosTextInputLayoutFieldDelegateFactory>
          mEosTextInputLayoutFieldDelegateFactoryProvider,
      Provider<EosCheckboxDelegateFactory> mEosCheckboxDelegateFactoryProvider) {
    return new CreditCardConfigFragment_MembersInjector(
        mExceptionUiHandlerProvider,
        mPresenterProvider,
        mEosTextInputGroupFieldDelegateFactoryProvider,
        mEosTextInputLayoutFieldDelegateFactoryProvider,
        mEosCheckboxDelegateFactoryProvider);
  }

  /**
   * Each call asks every provider for a value. Whether the fragment gets a new object or a shared
   * one depends on how that provider is bound. The base fragment's field is set before this
   * class's fields.
   */
  @Override
  public void injectMembers(CreditCardConfigFragment instance) {
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMEosTextInputGroupFieldDelegateFactory(
        instance, mEosTextInputGroupFieldDelegateFactoryProvider.get());
    injectMEosTextInputLayoutFieldDelegateFactory(
        instance, mEosTextInputLayoutFieldDelegateFactoryProvider.get());
    injectMEosCheckboxDelegateFactory(instance, mEosCheckboxDelegateFactoryProvider.get());
  }

  /**
   * Assigns the field directly, which works because the field is package-private and this class is
   * in the same package.
   */
  public static void injectMPresenter(
      CreditCardConfigFragment instance, CreditCardConfigPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMEosTextInputGroupFieldDelegateFactory(
      CreditCardConfigFragment instance,
      EosTextInputGroupFieldDelegateFactory mEosTextInputGroupFieldDelegateFactory) {
    instance.mEosTextInputGroupFieldDelegateFactory = mEosTextInputGroupFieldDelegateFactory;
  }

  public static void injectMEosTextInputLayoutFieldDelegateFactory(
      CreditCardConfigFragment instance,
      EosTextInputLayoutFieldDelegateFactory mEosTextInputLayoutFieldDelegateFactory) {
    instance.mEosTextInputLayoutFieldDelegateFactory = mEosTextInputLayoutFieldDelegateFactory;
  }

  public static void injectMEosCheckboxDelegateFactory(
      CreditCardConfigFragment instance, EosCheckboxDelegateFactory mEosCheckboxDelegateFactory) {
    instance.mEosCheckboxDelegateFactory = mEosCheckboxDelegateFactory;
  }
}
