/*
 * Fills the injectable fields of a CustomerDataFragment. injectMembers takes one instance from
 * each of the seven providers and assigns it, starting with the exception handler through the base
 * fragment's injector and then the six fields declared on this fragment. The static inject methods
 * write those fields directly, which only works because this injector shares the fragment's
 * package. Each of these methods can also be called on its own to set a single field. The fragment
 * therefore sees its collaborators only after injectMembers has run.
 */
package de.rendavia.ui.customerdata;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import de.rendavia.common.time.TimeSource;
import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;
import de.rendavia.ui.share.utils.EditTextDateHelper;
import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegateFactory;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory;
import de.rendavia.ui.share.widget.delegate.inputgroup.EosTextInputGroupFieldDelegateFactory;

import javax.inject.Provider;

public final class CustomerDataFragment_MembersInjector implements MembersInjector<CustomerDataFragment> {
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<ViewModelProvider.Factory> vmFactoryProvider;

  private final Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider;

  private final Provider<EosTextInputLayoutFieldDelegateFactory> eosTextInputLayoutFieldDelegateFactoryProvider;

  private final Provider<EosTextInputGroupFieldDelegateFactory> eosTextInputGroupFieldDelegateFactoryProvider;

  private final Provider<EditTextDateHelper> editTextDateHelperProvider;

  private final Provider<TimeSource> timeSourceProvider;

  /**
   * Stores the seven providers without calling them, in the same order that create and
   * injectMembers use.
   */
  public CustomerDataFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ViewModelProvider.Factory> vmFactoryProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider,
      Provider<EosTextInputLayoutFieldDelegateFactory> eosTextInputLayoutFieldDelegateFactoryProvider,
      Provider<EosTextInputGroupFieldDelegateFactory> eosTextInputGroupFieldDelegateFactoryProvider,
      Provider<EditTextDateHelper> editTextDateHelperProvider,
      Provider<TimeSource> timeSourceProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.vmFactoryProvider = vmFactoryProvider;
    this.eosChoiceFieldDelegateFactoryProvider = eosChoiceFieldDelegateFactoryProvider;
    this.eosTextInputLayoutFieldDelegateFactoryProvider = eosTextInputLayoutFieldDelegateFactoryProvider;
    this.eosTextInputGroupFieldDelegateFactoryProvider = eosTextInputGroupFieldDelegateFactoryProvider;
    this.editTextDateHelperProvider = editTextDateHelperProvider;
    this.timeSourceProvider = timeSourceProvider;
  }

  /**
   * Does the same as the constructor but returns the result as the plain MembersInjector
   * interface.
   */
  public static MembersInjector<CustomerDataFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ViewModelProvider.Factory> vmFactoryProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider,
      Provider<EosTextInputLayoutFieldDelegateFactory> eosTextInputLayoutFieldDelegateFactoryProvider,
      Provider<EosTextInputGroupFieldDelegateFactory> eosTextInputGroupFieldDelegateFactoryProvider,
      Provider<EditTextDateHelper> editTextDateHelperProvider,
      Provider<TimeSource> timeSourceProvider) {
    return new CustomerDataFragment_MembersInjector(mExceptionUiHandlerProvider, vmFactoryProvider, eosChoiceFieldDelegateFactoryProvider, eosTextInputLayoutFieldDelegateFactoryProvider, eosTextInputGroupFieldDelegateFactoryProvider, editTextDateHelperProvider, timeSourceProvider);
  }

  @Override
  public void injectMembers(CustomerDataFragment instance) {
    // The exception handler is a BaseFragment field, so the base injector assigns it. Every
    // injectMembers call asks each provider again; whether that yields a new instance depends on
    // the provider.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectVmFactory(instance, vmFactoryProvider.get());
    injectEosChoiceFieldDelegateFactory(instance, eosChoiceFieldDelegateFactoryProvider.get());
    injectEosTextInputLayoutFieldDelegateFactory(instance, eosTextInputLayoutFieldDelegateFactoryProvider.get());
    injectEosTextInputGroupFieldDelegateFactory(instance, eosTextInputGroupFieldDelegateFactoryProvider.get());
    injectEditTextDateHelper(instance, editTextDateHelperProvider.get());
    injectTimeSource(instance, timeSourceProvider.get());
  }

  /**
   * Each static method assigns one package-visible field of the fragment, so a single field can be
   * set without building the injector.
   */
  public static void injectVmFactory(CustomerDataFragment instance, ViewModelProvider.Factory vmFactory) {
    instance.vmFactory = vmFactory;
  }

  public static void injectEosChoiceFieldDelegateFactory(CustomerDataFragment instance,
      EosChoiceFieldDelegateFactory eosChoiceFieldDelegateFactory) {
    instance.eosChoiceFieldDelegateFactory = eosChoiceFieldDelegateFactory;
  }

  public static void injectEosTextInputLayoutFieldDelegateFactory(CustomerDataFragment instance,
      EosTextInputLayoutFieldDelegateFactory eosTextInputLayoutFieldDelegateFactory) {
    instance.eosTextInputLayoutFieldDelegateFactory = eosTextInputLayoutFieldDelegateFactory;
  }

  public static void injectEosTextInputGroupFieldDelegateFactory(CustomerDataFragment instance,
      EosTextInputGroupFieldDelegateFactory eosTextInputGroupFieldDelegateFactory) {
    instance.eosTextInputGroupFieldDelegateFactory = eosTextInputGroupFieldDelegateFactory;
  }

  /**
   * Follows the same pattern as the setters above, for the date helper and then the time source.
   */
  public static void injectEditTextDateHelper(CustomerDataFragment instance,
      EditTextDateHelper editTextDateHelper) {
    instance.editTextDateHelper = editTextDateHelper;
  }

  public static void injectTimeSource(CustomerDataFragment instance, TimeSource timeSource) {
    instance.timeSource = timeSource;
  }
}
