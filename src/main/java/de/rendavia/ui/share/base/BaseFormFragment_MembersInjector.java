/*
 * Injects the exception UI handler into a BaseFormFragment: each injectMembers call takes a fresh
 * value from the provider and hands it to BaseFragment's static injector method, since the field
 * is declared in BaseFragment.
 */
package de.rendavia.ui.share.base;

import dagger.MembersInjector;

import de.rendavia.ui.errors.ExceptionUiHandler;

import javax.inject.Provider;

public final class BaseFormFragment_MembersInjector implements MembersInjector<BaseFormFragment> {
    private final Provider<ExceptionUiHandler> mExceptionUiHandlerProvider;

    public BaseFormFragment_MembersInjector(Provider<ExceptionUiHandler> mExceptionUiHandlerProvider) {
        this.mExceptionUiHandlerProvider = mExceptionUiHandlerProvider;
    }

    public static MembersInjector<BaseFormFragment> create(Provider<ExceptionUiHandler> mExceptionUiHandlerProvider) {
        return new BaseFormFragment_MembersInjector(mExceptionUiHandlerProvider);
    }

    @Override
    public void injectMembers(BaseFormFragment instance) {
        BaseFragment_MembersInjector.injectMExceptionUiHandler(instance, mExceptionUiHandlerProvider.get());
    }
}
