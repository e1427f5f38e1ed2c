package de.rendavia.ui.share.action.provider;

import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionProvider;

import javax.inject.Provider;

/**
 * A somewhat simpler {@link ActionProvider} implementation where the {@link #getProvider()} simply
 * returns {@code this} and {@link #get()} has to be implemented.
 *
 */
public abstract class SimpleActionProvider extends ActionProvider implements Provider<Action> {
    public SimpleActionProvider(String key) {
        super(key);
    }

    @Override
    public Provider<? extends Action> getProvider() {
        // This object acts as its own provider, so a get() on the returned provider runs the
        // subclass's get().
        return this;
    }
}
