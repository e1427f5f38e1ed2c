/*
 * Dagger factory for ChangeEmailInteractorImpl. It keeps providers for the account API and the
 * login manager and resolves both whenever an interactor is requested. Its static helpers build an
 * interactor from providers or from resolved instances.
 */
package de.rendavia.ui.changeemail;

import dagger.internal.Factory;

import de.rendavia.core.auth.AccountManagementApi;
import de.rendavia.core.sso.LoginManager;

import javax.inject.Provider;

public final class ChangeEmailInteractorImpl_Factory implements Factory<ChangeEmailInteractorImpl> {
    private final Provider<AccountManagementApi> accountManagementApiProvider;
    private final Provider<LoginManager> loginManagerProvider;

    public ChangeEmailInteractorImpl_Factory(Provider<AccountManagementApi> accountManagementApiProvider,
            Provider<LoginManager> loginManagerProvider) {
        this.accountManagementApiProvider = accountManagementApiProvider;
        this.loginManagerProvider = loginManagerProvider;
    }

    /**
     * Each call resolves both providers and returns a new interactor, so instances are not shared
     * unless a scope around this factory does so.
     */
    public ChangeEmailInteractorImpl get() {
        return provideInstance(this.accountManagementApiProvider, this.loginManagerProvider);
    }

    public static ChangeEmailInteractorImpl provideInstance(
            Provider<AccountManagementApi> accountManagementApiProvider,
            Provider<LoginManager> loginManagerProvider) {
        return new ChangeEmailInteractorImpl(accountManagementApiProvider.get(), loginManagerProvider.get());
    }

    public static ChangeEmailInteractorImpl_Factory create(
            Provider<AccountManagementApi> accountManagementApiProvider,
            Provider<LoginManager> loginManagerProvider) {
        return new ChangeEmailInteractorImpl_Factory(accountManagementApiProvider, loginManagerProvider);
    }

    /**
     * Builds an interactor directly from resolved dependencies, with no provider lookups.
     */
    public static ChangeEmailInteractorImpl newChangeEmailInteractorImpl(
            AccountManagementApi accountManagementApi, LoginManager loginManager) {
        return new ChangeEmailInteractorImpl(accountManagementApi, loginManager);
    }
}
