/*
 * Builds ExceptionUiHandlerImpl instances from a Context and a LoginManager. A factory instance
 * holds the two providers. On each get, it asks both providers for a value and passes the results
 * to the constructor through provideInstance. create wraps given providers in a new factory.
 * newExceptionUiHandlerImpl builds a handler directly from ready values.
 */
package de.rendavia.ui.errors;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class ExceptionUiHandlerImpl_Factory implements Factory<ExceptionUiHandlerImpl> {
    private final Provider<Context> contextProvider;

    private final Provider<LoginManager> loginManagerProvider;

    public ExceptionUiHandlerImpl_Factory(Provider<Context> contextProvider,
            Provider<LoginManager> loginManagerProvider) {
        this.contextProvider = contextProvider;
        this.loginManagerProvider = loginManagerProvider;
    }

    @Override
    public ExceptionUiHandlerImpl get() {
        return provideInstance(contextProvider, loginManagerProvider);
    }

    public static ExceptionUiHandlerImpl provideInstance(Provider<Context> contextProvider,
            Provider<LoginManager> loginManagerProvider) {
        // The Context is fetched before the LoginManager, matching the constructor's parameter
        // order. Each call makes a new handler.
        return new ExceptionUiHandlerImpl(contextProvider.get(), loginManagerProvider.get());
    }

    public static ExceptionUiHandlerImpl_Factory create(Provider<Context> contextProvider,
            Provider<LoginManager> loginManagerProvider) {
        return new ExceptionUiHandlerImpl_Factory(contextProvider, loginManagerProvider);
    }

    public static ExceptionUiHandlerImpl newExceptionUiHandlerImpl(Context context,
            LoginManager loginManager) {
        return new ExceptionUiHandlerImpl(context, loginManager);
    }
}
