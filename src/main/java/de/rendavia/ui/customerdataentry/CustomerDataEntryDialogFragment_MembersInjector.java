/*
 * Fills the dialog fragment's presenter field through Dagger's MembersInjector interface, taking
 * one presenter from the stored Provider on each injectMembers call. The static injectMPresenter
 * writes the fragment's package-private field directly, so it works only from within the same
 * package. The static create method just builds an injector.
 */
package de.rendavia.ui.customerdataentry;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CustomerDataEntryDialogFragment_MembersInjector implements MembersInjector<CustomerDataEntryDialogFragment> {
  private final Provider<CustomerDataEntryContract.CustomerDataEntryPresenter> mPresenterProvider;

  public CustomerDataEntryDialogFragment_MembersInjector(
      Provider<CustomerDataEntryContract.CustomerDataEntryPresenter> mPresenterProvider) {
    this.mPresenterProvider = mPresenterProvider;
  }

  public static MembersInjector<CustomerDataEntryDialogFragment> create(
      Provider<CustomerDataEntryContract.CustomerDataEntryPresenter> mPresenterProvider) {
    return new CustomerDataEntryDialogFragment_MembersInjector(mPresenterProvider);
  }

  @Override
  public void injectMembers(CustomerDataEntryDialogFragment instance) {
    injectMPresenter(instance, mPresenterProvider.get());
  }

  public static void injectMPresenter(CustomerDataEntryDialogFragment instance,
      CustomerDataEntryContract.CustomerDataEntryPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }
}
