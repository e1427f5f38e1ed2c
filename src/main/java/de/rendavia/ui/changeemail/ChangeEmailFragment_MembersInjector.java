/*
 * Dagger members injector that fills the injected fields of ChangeEmailFragment. It holds one
 * provider per injected field, including the base fragment's exception handler. injectMembers
 * resolves each provider and writes the value through static setters, delegating the inherited
 * field to the base class's injector. The static setters can also be used on their own.
 */
package de.rendavia.ui.changeemail;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;
import de.rendavia.ui.share.action.ActionRegistry;
import de.rendavia.ui.share.base.BaseFragment_MembersInjector;
import de.rendavia.ui.share.widget.delegate.EosTextInputLayoutFieldDelegateFactory;

import javax.inject.Provider;

/**
 * Field injection is needed because the fragment has no injecting constructor.
 */
public final class ChangeEmailFragment_MembersInjector implements MembersInjector<ChangeEmailFragment> {
    private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;
    private final Provider<ChangeEmailContract.ChangeEmailPresenter> mPresenterProvider;
    private final Provider<ActionRegistry> mActionRegistryProvider;
    private final Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider;

    public ChangeEmailFragment_MembersInjector(Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
            Provider<ChangeEmailContract.ChangeEmailPresenter> mPresenterProvider,
            Provider<ActionRegistry> mActionRegistryProvider,
            Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider) {
        this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
        this.mPresenterProvider = mPresenterProvider;
        this.mActionRegistryProvider = mActionRegistryProvider;
        this.mEosTextInputLayoutFieldDelegateFactoryProvider = mEosTextInputLayoutFieldDelegateFactoryProvider;
    }

    /**
     * Returned as the MembersInjector interface, so callers depend only on injectMembers.
     */
    public static MembersInjector<ChangeEmailFragment> create(Provider<ExceptionUiHandler> mExceptionUiHandlerProvider,
            Provider<ChangeEmailContract.ChangeEmailPresenter> mPresenterProvider,
            Provider<ActionRegistry> mActionRegistryProvider,
            Provider<EosTextInputLayoutFieldDelegateFactory> mEosTextInputLayoutFieldDelegateFactoryProvider) {
        return new ChangeEmailFragment_MembersInjector(mExceptionUiHandlerProvider, mPresenterProvider, mActionRegistryProvider, mEosTextInputLayoutFieldDelegateFactoryProvider);
    }

    /**
     * The inherited ExceptionUiHandler is injected first through the base class's injector, then
     * this class's own three fields. Each provider is resolved once per call, so injecting twice
     * may yield different instances.
     */
    public void injectMembers(ChangeEmailFragment instance) {
        BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, this.mExceptionUiHandlerProvider.get());
        injectMPresenter(instance, this.mPresenterProvider.get());
        injectMActionRegistry(instance, this.mActionRegistryProvider.get());
        injectMEosTextInputLayoutFieldDelegateFactory(instance, this.mEosTextInputLayoutFieldDelegateFactoryProvider.get());
    }

    /**
     * The setters assign the fragment's fields directly, which requires those fields to be
     * non-private and in this package.
     */
    public static void injectMPresenter(ChangeEmailFragment instance,
            ChangeEmailContract.ChangeEmailPresenter mPresenter) {
        instance.mPresenter = mPresenter;
    }

    public static void injectMActionRegistry(ChangeEmailFragment instance, ActionRegistry mActionRegistry) {
        instance.mActionRegistry = mActionRegistry;
    }

    public static void injectMEosTextInputLayoutFieldDelegateFactory(ChangeEmailFragment instance,
            EosTextInputLayoutFieldDelegateFactory mEosTextInputLayoutFieldDelegateFactory) {
        instance.mEosTextInputLayoutFieldDelegateFactory = mEosTextInputLayoutFieldDelegateFactory;
    }
}
