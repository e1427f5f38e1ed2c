/*
 * Fills the injected fields of a CartFragment from three providers: the base fragment's exception
 * handler, the cart presenter and the cart adapter. injectMembers asks each provider for one value
 * per call and assigns them in that order, base field first. The static inject methods write
 * straight into the fragment's package-visible fields, which is why this class lives in the
 * fragment's package.
 */
package de.rendavia.ui.cart;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;

import javax.inject.Provider;

public final class CartFragment_MembersInjector implements MembersInjector<CartFragment> {
    private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

    private final Provider<CartContract.CartPresenter> mPresenterProvider;

    private final Provider<CartAdapter> mAdapterProvider;

    public CartFragment_MembersInjector(
            Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
            Provider<CartContract.CartPresenter> mPresenterProvider,
            Provider<CartAdapter> mAdapterProvider) {
        this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
        this.mPresenterProvider = mPresenterProvider;
        this.mAdapterProvider = mAdapterProvider;
    }

    public static MembersInjector<CartFragment> create(
            Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
            Provider<CartContract.CartPresenter> mPresenterProvider,
            Provider<CartAdapter> mAdapterProvider) {
        return new CartFragment_MembersInjector(
                mExceptionUiHandlerProvider, mPresenterProvider, mAdapterProvider);
    }

    @Override
    public void injectMembers(CartFragment instance) {
        // The inherited field is set through BaseFragment's injector. Whether get() returns a new
        // or a shared instance depends on how each provider is bound.
        BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
        injectMPresenter(instance, mPresenterProvider.get());
        injectMAdapter(instance, mAdapterProvider.get());
    }

    public static void injectMPresenter(CartFragment instance, CartContract.CartPresenter mPresenter) {
        instance.mPresenter = mPresenter;
    }

    public static void injectMAdapter(CartFragment instance, CartAdapter mAdapter) {
        instance.mAdapter = mAdapter;
    }
}
