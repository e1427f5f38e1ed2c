/*
 * Creates OAuthStartAction objects with an ActionRegistry taken from the injected provider at each
 * create call, rejecting null inputs.
 */
package de.rendavia.ui.login;

import de.rendavia.ui.share.action.ActionRegistry;

import javax.inject.Inject;
import javax.inject.Provider;

public class OAuthStartActionFactory {
    private final Provider<ActionRegistry> actionRegistryProvider;

    @Inject
    public OAuthStartActionFactory(Provider<ActionRegistry> actionRegistryProvider) {
        this.actionRegistryProvider = checkNotNull(actionRegistryProvider, 1);
    }

    public OAuthStartAction create(final OAuthParameters oAuthParameters) {
        return new OAuthStartAction(
                checkNotNull(oAuthParameters, 1),
                checkNotNull(this.actionRegistryProvider.get(), 2));
    }

    /**
     * Throws NullPointerException naming the argument position: 1 for the provider in the
     * constructor and for the parameters in create, 2 for a null registry from the provider.
     */
    private static <T> T checkNotNull(T reference, int argumentIndex) {
        if (reference == null) {
            throw new NullPointerException(
                    "@AutoFactory method argument is null but is not marked @Nullable. Argument index: "
                            + argumentIndex);
        } else {
            return reference;
        }
    }
}
