/*
 * Stateless Dagger factory for the change-email action. create() returns one shared instance, and
 * each get() calls the module method again without caching.
 */
package de.rendavia.ui.di.changeemail;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class ChangeEmailActionModule_ProvideActionFactory implements Factory<ActionProvider> {
    /**
     * One instance is enough because the factory has no dependencies or fields.
     */
    private static final ChangeEmailActionModule_ProvideActionFactory INSTANCE = new ChangeEmailActionModule_ProvideActionFactory();

    @Override
    public ActionProvider get() {
        return provideInstance();
    }

    public static ActionProvider provideInstance() {
        return proxyProvideAction();
    }

    public static ChangeEmailActionModule_ProvideActionFactory create() {
        return INSTANCE;
    }

    public static ActionProvider proxyProvideAction() {
        // A null from the module method throws NullPointerException with this message.
        return Preconditions.checkNotNull(ChangeEmailActionModule.provideAction(), "Cannot return null from a non-@Nullable @Provides method");
    }

}
