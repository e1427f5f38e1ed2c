/*
 * Fills the @Inject fields of PassengerConfigFragment from nine providers, one per field,
 * including the exception handler declared in its base class. create and the constructor only
 * store the providers, and nothing is fetched until injectMembers runs. injectMembers sets the
 * base class field first through BaseFragment_MembersInjector, then each fragment field through
 * the static inject methods, which assign the fields directly. Those direct writes work only
 * because the fields are not private and this class is in the fragment's package.
 */
package de.rendavia.ui.passenger;

import dagger.MembersInjector;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.sso.LoginManager;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;
import de.rendavia.ui.share.utils.EditTextDateHelper;
import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegateFactory;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory;
import de.rendavia.ui.share.widget.delegate.inputgroup.EosTextInputGroupFieldDelegateFactory;

import javax.inject.Provider;

public final class PassengerConfigFragment_MembersInjector implements MembersInjector<PassengerConfigFragment> {
  /**
   * Supplies the base class field; it is handed to BaseFragment_MembersInjector and not assigned
   * here.
   */
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<PassengerConfigContract.PassengerConfigPresenter> mPresenterProvider;

  private final Provider<EosChoiceFieldDelegateFactory> mEosChoiceFieldDelegateFactoryProvider;

  private final Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider;

  private final Provider<EosTextInputGroupFieldDelegateFactory> mEosTextInputGroupFieldDelegateFactoryProvider;

  private final Provider<EditTextDateHelper> editTextDateHelperProvider;

  private final Provider<TimeSource> mTimeSourceProvider;

  private final Provider<PassengerConfigHistoryAdapter> mPassengerHistoryAdapterProvider;

  private final Provider<LoginManager> mLoginManagerProvider;

  /**
   * Stores the providers without calling them, so building the injector resolves no dependency
   * yet.
   */
  public PassengerConfigFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<PassengerConfigContract.PassengerConfigPresenter> mPresenterProvider,
      Provider<EosChoiceFieldDelegateFactory> mEosChoiceFieldDelegateFactoryProvider,
      Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider,
      Provider<EosTextInputGroupFieldDelegateFactory> mEosTextInputGroupFieldDelegateFactoryProvider,
      Provider<EditTextDateHelper> editTextDateHelperProvider,
      Provider<TimeSource> mTimeSourceProvider,
      Provider<PassengerConfigHistoryAdapter> mPassengerHistoryAdapterProvider,
      Provider<LoginManager> mLoginManagerProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mEosChoiceFieldDelegateFactoryProvider = mEosChoiceFieldDelegateFactoryProvider;
    this.mEosTextInputLayoutFieldDelegateFactoryProvider = mEosTextInputLayoutFieldDelegateFactoryProvider;
    this.mEosTextInputGroupFieldDelegateFactoryProvider = mEosTextInputGroupFieldDelegateFactoryProvider;
    this.editTextDateHelperProvider = editTextDateHelperProvider;
    this.mTimeSourceProvider = mTimeSourceProvider;
    this.mPassengerHistoryAdapterProvider = mPassengerHistoryAdapterProvider;
    this.mLoginManagerProvider = mLoginManagerProvider;
  }

  /**
   * Static factory taking the same parameters in the same order as the constructor; it adds no
   * logic beyond creating the injector.
   */
  public static MembersInjector<PassengerConfigFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<PassengerConfigContract.PassengerConfigPresenter> mPresenterProvider,
      Provider<EosChoiceFieldDelegateFactory> mEosChoiceFieldDelegateFactoryProvider,
      Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider,
      Provider<EosTextInputGroupFieldDelegateFactory> mEosTextInputGroupFieldDelegateFactoryProvider,
      Provider<EditTextDateHelper> editTextDateHelperProvider,
      Provider<TimeSource> mTimeSourceProvider,
      Provider<PassengerConfigHistoryAdapter> mPassengerHistoryAdapterProvider,
      Provider<LoginManager> mLoginManagerProvider) {
    return new PassengerConfigFragment_MembersInjector(mExceptionUiHandlerProvider, mPresenterProvider, mEosChoiceFieldDelegateFactoryProvider, mEosTextInputLayoutFieldDelegateFactoryProvider, mEosTextInputGroupFieldDelegateFactoryProvider, editTextDateHelperProvider, mTimeSourceProvider, mPassengerHistoryAdapterProvider, mLoginManagerProvider);
  }

  /**
   * Must run before the fragment's onCreate, which uses mPresenter and mLoginManager at once. Each
   * provider's get is called once per injection, and whether that yields a shared or a fresh
   * object depends on the provider's binding. The base class field is set first, then the fragment
   * fields in their declaration order.
   */
  @Override
  public void injectMembers(PassengerConfigFragment instance) {
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMEosChoiceFieldDelegateFactory(instance, mEosChoiceFieldDelegateFactoryProvider.get());
    injectMEosTextInputLayoutFieldDelegateFactory(instance, mEosTextInputLayoutFieldDelegateFactoryProvider.get());
    injectMEosTextInputGroupFieldDelegateFactory(instance, mEosTextInputGroupFieldDelegateFactoryProvider.get());
    injectEditTextDateHelper(instance, editTextDateHelperProvider.get());
    injectMTimeSource(instance, mTimeSourceProvider.get());
    injectMPassengerHistoryAdapter(instance, mPassengerHistoryAdapterProvider.get());
    injectMLoginManager(instance, mLoginManagerProvider.get());
  }

  /**
   * Each static setter writes one field and can be used alone, for example to place a test double;
   * it does no null check and calls nothing on the fragment.
   */
  public static void injectMPresenter(PassengerConfigFragment instance,
      PassengerConfigContract.PassengerConfigPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  public static void injectMEosChoiceFieldDelegateFactory(PassengerConfigFragment instance,
      EosChoiceFieldDelegateFactory mEosChoiceFieldDelegateFactory) {
    instance.mEosChoiceFieldDelegateFactory = mEosChoiceFieldDelegateFactory;
  }

  public static void injectMEosTextInputLayoutFieldDelegateFactory(
      PassengerConfigFragment instance,
      EosTextInputLayoutFieldDelegateFactory mEosTextInputLayoutFieldDelegateFactory) {
    instance.mEosTextInputLayoutFieldDelegateFactory = mEosTextInputLayoutFieldDelegateFactory;
  }

  public static void injectMEosTextInputGroupFieldDelegateFactory(
      PassengerConfigFragment instance,
      EosTextInputGroupFieldDelegateFactory mEosTextInputGroupFieldDelegateFactory) {
    instance.mEosTextInputGroupFieldDelegateFactory = mEosTextInputGroupFieldDelegateFactory;
  }

  public static void injectEditTextDateHelper(PassengerConfigFragment instance,
      EditTextDateHelper editTextDateHelper) {
    instance.editTextDateHelper = editTextDateHelper;
  }

  public static void injectMTimeSource(PassengerConfigFragment instance, TimeSource mTimeSource) {
    instance.mTimeSource = mTimeSource;
  }

  public static void injectMPassengerHistoryAdapter(PassengerConfigFragment instance,
      PassengerConfigHistoryAdapter mPassengerHistoryAdapter) {
    instance.mPassengerHistoryAdapter = mPassengerHistoryAdapter;
  }

  public static void injectMLoginManager(PassengerConfigFragment instance,
      LoginManager mLoginManager) {
    instance.mLoginManager = mLoginManager;
  }
}
