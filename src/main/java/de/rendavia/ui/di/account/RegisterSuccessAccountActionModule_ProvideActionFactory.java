/*
 * Dagger factory for the "register_success" ActionProvider. get() and provideInstance wrap the
 * registry Provider in a caching Lazy, then pass it to the module method, whose result is
 * null-checked.
 */
package de.rendavia.ui.di.account;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.ActionRegistry;

import javax.inject.Provider;

public final class RegisterSuccessAccountActionModule_ProvideActionFactory implements Factory<ActionProvider> {

    private final Provider<ActionRegistry> registryProvider;

    public RegisterSuccessAccountActionModule_ProvideActionFactory(Provider<ActionRegistry> registryProvider) {
        this.registryProvider = registryProvider;
    }

    @Override
    public ActionProvider get() {
        // The factory caches nothing itself, so each call builds a new ActionProvider.
        return provideInstance(registryProvider);
    }

    public static ActionProvider provideInstance(Provider<ActionRegistry> registryProvider) {
        // DoubleCheck.lazy makes a new Lazy on each call, so each provider built here resolves the
        // registry at most once, on its first get().
        return proxyProvideAction(DoubleCheck.lazy(registryProvider));
    }

    public static RegisterSuccessAccountActionModule_ProvideActionFactory create(Provider<ActionRegistry> registryProvider) {
        return new RegisterSuccessAccountActionModule_ProvideActionFactory(registryProvider);
    }

    /**
     * A null from the module method throws NullPointerException with this message.
     */
    public static ActionProvider proxyProvideAction(Lazy<ActionRegistry> registry) {
        return Preconditions.checkNotNull(RegisterSuccessAccountActionModule.provideAction(registry),
                "Cannot return null from a non-@Nullable @Provides method");
    }

}
