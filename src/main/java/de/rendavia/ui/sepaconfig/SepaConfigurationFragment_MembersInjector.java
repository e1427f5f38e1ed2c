/*
 * Dagger members injector that fills the fragment's injected fields from four providers.
 * injectMembers first sets the base fragment's exception handler through the base injector. It
 * then sets the presenter and both delegate factories through the static helpers below. Each
 * provider is asked for a value once per injectMembers call. The helpers assign the fields
 * directly, which works because those fields have no access modifier and this class is in the same
 * package.
 */
package de.rendavia.ui.sepaconfig;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.sepaconfig.delegate.EosSepaFieldDelegateFactory;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;
import de.rendavia.ui.share.widget.delegate.EosCheckboxDelegateFactory;

import javax.inject.Provider;

public final class SepaConfigurationFragment_MembersInjector implements MembersInjector<SepaConfigurationFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<SepaConfigurationContract.SepaConfigurationPresenter> mPresenterProvider;

  private final Provider<EosSepaFieldDelegateFactory> mEosSepaFieldDelegateFactoryProvider;

  private final Provider<EosCheckboxDelegateFactory> mEosCheckboxDelegateFactoryProvider;

  public SepaConfigurationFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<SepaConfigurationContract.SepaConfigurationPresenter> mPresenterProvider,
      Provider<EosSepaFieldDelegateFactory> mEosSepaFieldDelegateFactoryProvider,
      Provider<EosCheckboxDelegateFactory> mEosCheckboxDelegateFactoryProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mEosSepaFieldDelegateFactoryProvider = mEosSepaFieldDelegateFactoryProvider;
    this.mEosCheckboxDelegateFactoryProvider = mEosCheckboxDelegateFactoryProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the four providers in the same order.
   */
  public static MembersInjector<SepaConfigurationFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<SepaConfigurationContract.SepaConfigurationPresenter> mPresenterProvider,
      Provider<EosSepaFieldDelegateFactory> mEosSepaFieldDelegateFactoryProvider,
      Provider<EosCheckboxDelegateFactory> mEosCheckboxDelegateFactoryProvider) {
    return new SepaConfigurationFragment_MembersInjector(mExceptionUiHandlerProvider, mPresenterProvider, mEosSepaFieldDelegateFactoryProvider, mEosCheckboxDelegateFactoryProvider);
  }

  @Override
  public void injectMembers(SepaConfigurationFragment instance) {
    // The exception handler belongs to the base fragment, so it is set through the base class's
    // injector; the remaining three fields are set here.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMEosSepaFieldDelegateFactory(instance, mEosSepaFieldDelegateFactoryProvider.get());
    injectMEosCheckboxDelegateFactory(instance, mEosCheckboxDelegateFactoryProvider.get());
  }

  /**
   * The static setters let a caller assign a single field directly, without a provider.
   */
  public static void injectMPresenter(SepaConfigurationFragment instance,
      SepaConfigurationContract.SepaConfigurationPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMEosSepaFieldDelegateFactory(SepaConfigurationFragment instance,
      EosSepaFieldDelegateFactory mEosSepaFieldDelegateFactory) {
    instance.mEosSepaFieldDelegateFactory = mEosSepaFieldDelegateFactory;
  }

  public static void injectMEosCheckboxDelegateFactory(SepaConfigurationFragment instance,
      EosCheckboxDelegateFactory mEosCheckboxDelegateFactory) {
    instance.mEosCheckboxDelegateFactory = mEosCheckboxDelegateFactory;
  }
}
