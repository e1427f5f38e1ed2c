/*
 * Pairs an action key, fixed at construction, with a Provider supplied by the subclass that
 * creates the matching Action.
 */
package de.rendavia.ui.share.action;

import javax.inject.Provider;

public abstract class ActionProvider {
    private final String mKey;

    public ActionProvider(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public abstract Provider<? extends Action> getProvider();
}
