/*
 * Fills the four injected fields of ProductFragment. The exception handler goes through
 * BaseFragment_MembersInjector because that field belongs to the base fragment, and the three
 * fragment fields are assigned directly. Direct assignment works only because those fields are not
 * private and this class shares their package. injectMembers queries each provider afresh on every
 * call and sets the base-class field first.
 */
package de.rendavia.ui.productconfig;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;
import de.rendavia.ui.share.form.EosProductFormFactory;
import de.rendavia.ui.share.widget.delegate.EosChoiceFieldDelegateFactory;

import javax.inject.Provider;

public final class ProductFragment_MembersInjector implements MembersInjector<ProductFragment> {
  /**
   * Feeds the exception handler field, which is set through the base fragment's injector rather
   * than directly.
   */
  private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

  private final Provider<ProductConfigContract.ProductConfigPresenter> mPresenterProvider;

  private final Provider<EosProductFormFactory> mFormFactoryProvider;

  private final Provider<EosChoiceFieldDelegateFactory> mEosChoiceFieldDelegateFactoryProvider;

  public ProductFragment_MembersInjector(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ProductConfigContract.ProductConfigPresenter> mPresenterProvider,
      Provider<EosProductFormFactory> mFormFactoryProvider,
      Provider<EosChoiceFieldDelegateFactory> mEosChoiceFieldDelegateFactoryProvider) {
    this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    this.mPresenterProvider = mPresenterProvider;
    this.mFormFactoryProvider = mFormFactoryProvider;
    this.mEosChoiceFieldDelegateFactoryProvider = mEosChoiceFieldDelegateFactoryProvider;
  }

  public static MembersInjector<ProductFragment> create(
      Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
      Provider<ProductConfigContract.ProductConfigPresenter> mPresenterProvider,
      Provider<EosProductFormFactory> mFormFactoryProvider,
      Provider<EosChoiceFieldDelegateFactory> mEosChoiceFieldDelegateFactoryProvider) {
    return new ProductFragment_MembersInjector(mExceptionUiHandlerProvider, mPresenterProvider, mFormFactoryProvider, mEosChoiceFieldDelegateFactoryProvider);
  }

  @Override
  public void injectMembers(ProductFragment instance) {
    // The base-class field is set before the fragment's own fields.
    BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    injectMPresenter(instance, mPresenterProvider.get());
    injectMFormFactory(instance, mFormFactoryProvider.get());
    injectMEosChoiceFieldDelegateFactory(instance, mEosChoiceFieldDelegateFactoryProvider.get());
  }

  /**
   * Static helper that writes the presenter straight into the package-visible field; it can also
   * be used without the providers.
   */
  public static void injectMPresenter(ProductFragment instance,
      ProductConfigContract.ProductConfigPresenter mPresenter) {
    instance.mPresenter = mPresenter;
  }

  /**
   * Writes the form factory that showProduct uses to build the field views.
   */
  public static void injectMFormFactory(ProductFragment instance,
      EosProductFormFactory mFormFactory) {
    instance.mFormFactory = mFormFactory;
  }

  /**
   * Writes the choice-field delegate factory into its package-visible field.
   */
  public static void injectMEosChoiceFieldDelegateFactory(ProductFragment instance,
      EosChoiceFieldDelegateFactory mEosChoiceFieldDelegateFactory) {
    instance.mEosChoiceFieldDelegateFactory = mEosChoiceFieldDelegateFactory;
  }
}
