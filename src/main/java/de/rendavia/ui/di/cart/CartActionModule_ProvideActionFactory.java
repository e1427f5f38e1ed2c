/*
 * Stateless Dagger factory for the cart action. create() returns one shared instance, and each
 * get() calls the module method again, so each call yields a new ActionProvider.
 */
package de.rendavia.ui.di.cart;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.ui.share.action.ActionProvider;

public final class CartActionModule_ProvideActionFactory implements Factory<ActionProvider> {
    /**
     * One instance is enough because the factory has no dependencies or fields.
     */
    private static final CartActionModule_ProvideActionFactory INSTANCE = new CartActionModule_ProvideActionFactory();

    @Override
    public ActionProvider get() {
        return provideInstance();
    }

    public static ActionProvider provideInstance() {
        return proxyProvideAction();
    }

    public static CartActionModule_ProvideActionFactory create() {
        return INSTANCE;
    }

    public static ActionProvider proxyProvideAction() {
        // A null from the module method throws NullPointerException with this message.
        return Preconditions.checkNotNull(CartActionModule.provideAction(), "Cannot return null from a non-@Nullable @Provides method");
    }

}
