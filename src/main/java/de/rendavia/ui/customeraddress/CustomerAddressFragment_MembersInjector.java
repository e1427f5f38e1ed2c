/*
 * Injects the fields of a CustomerAddressFragment. injectMembers takes one value from each of four
 * providers: it sets the base fragment's exception handler through BaseFragment_MembersInjector,
 * then assigns vmFactory and the two field-delegate factories through static helpers. These
 * helpers write the fragment's @Inject fields directly, so those fields cannot be private.
 */
package de.rendavia.ui.customeraddress;

import androidx.lifecycle.ViewModelProvider;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;
import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegateFactory;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CustomerAddressFragment_MembersInjector implements MembersInjector<CustomerAddressFragment> {
  // Supplies the handler for the field declared in the base fragment, not in
  // CustomerAddressFragment itself.
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<ViewModelProvider.Factory> vmFactoryProvider;

  private final Provider<EosTextInputLayoutFieldDelegateFactory> eosTextInputLayoutFieldDelegateFactoryProvider;

  private final Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider;

  public CustomerAddressFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ViewModelProvider.Factory> vmFactoryProvider,
      Provider<EosTextInputLayoutFieldDelegateFactory> eosTextInputLayoutFieldDelegateFactoryProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.vmFactoryProvider = vmFactoryProvider;
    this.eosTextInputLayoutFieldDelegateFactoryProvider = eosTextInputLayoutFieldDelegateFactoryProvider;
    this.eosChoiceFieldDelegateFactoryProvider = eosChoiceFieldDelegateFactoryProvider;
  }

  public static MembersInjector<CustomerAddressFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ViewModelProvider.Factory> vmFactoryProvider,
      Provider<EosTextInputLayoutFieldDelegateFactory> eosTextInputLayoutFieldDelegateFactoryProvider,
      Provider<EosChoiceFieldDelegateFactory> eosChoiceFieldDelegateFactoryProvider) {
    return new CustomerAddressFragment_MembersInjector(mExceptionUiHandlerProvider, vmFactoryProvider, eosTextInputLayoutFieldDelegateFactoryProvider, eosChoiceFieldDelegateFactoryProvider);
  }

  @Override
  public void injectMembers(CustomerAddressFragment instance) {
    // The base-class member is set first, then the fragment's own; all of them must be set before
    // onCreate, which reads vmFactory, and onViewCreated, which reads the delegate factories.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectVmFactory(instance, vmFactoryProvider.get());
    injectEosTextInputLayoutFieldDelegateFactory(instance, eosTextInputLayoutFieldDelegateFactoryProvider.get());
    injectEosChoiceFieldDelegateFactory(instance, eosChoiceFieldDelegateFactoryProvider.get());
  }

  // Static and take the target explicitly, so a single field can be set from a value at hand
  // without building this injector or its providers.
  public static void injectVmFactory(CustomerAddressFragment instance,
      ViewModelProvider.Factory vmFactory) {
    instance.vmFactory = vmFactory;
  }

  // Read in onViewCreated to build the delegates for the street, house number, postal code and
  // city fields.
  public static void injectEosTextInputLayoutFieldDelegateFactory(CustomerAddressFragment instance,
      EosTextInputLayoutFieldDelegateFactory eosTextInputLayoutFieldDelegateFactory) {
    instance.eosTextInputLayoutFieldDelegateFactory = eosTextInputLayoutFieldDelegateFactory;
  }

  // Read in onViewCreated to build the delegate for the country RecyclerView and its error
  // TextView.
  public static void injectEosChoiceFieldDelegateFactory(CustomerAddressFragment instance,
      EosChoiceFieldDelegateFactory eosChoiceFieldDelegateFactory) {
    instance.eosChoiceFieldDelegateFactory = eosChoiceFieldDelegateFactory;
  }
}
