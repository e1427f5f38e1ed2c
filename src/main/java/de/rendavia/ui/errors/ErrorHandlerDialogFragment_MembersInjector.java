/*
 * Fills the mExceptionHandler field of ErrorHandlerDialogFragment. injectMembers takes a handler
 * from the stored provider and assigns it through the static injectMExceptionHandler. That method
 * can also be called directly with a handler already in hand. The assignment works because the
 * field is package-private and this class is in the same package.
 */
package de.rendavia.ui.errors;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ErrorHandlerDialogFragment_MembersInjector implements MembersInjector<ErrorHandlerDialogFragment> {
    private final Provider<ExceptionUiHandler> mExceptionHandlerProvider;

    public ErrorHandlerDialogFragment_MembersInjector(Provider<ExceptionUiHandler> mExceptionHandlerProvider) {
        this.mExceptionHandlerProvider = mExceptionHandlerProvider;
    }

    public static MembersInjector<ErrorHandlerDialogFragment> create(Provider<ExceptionUiHandler> mExceptionHandlerProvider) {
        return new ErrorHandlerDialogFragment_MembersInjector(mExceptionHandlerProvider);
    }

    @Override
    public void injectMembers(ErrorHandlerDialogFragment instance) {
        // Calls the provider on every injection, so whether fragments share one handler depends on
        // that provider's scope.
        injectMExceptionHandler(instance, mExceptionHandlerProvider.get());
    }

    public static void injectMExceptionHandler(ErrorHandlerDialogFragment instance, ExceptionUiHandler mExceptionHandler) {
        instance.mExceptionHandler = mExceptionHandler;
    }
}
