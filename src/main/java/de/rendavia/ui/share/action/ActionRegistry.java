/*
 * Resolves actions by string key from an injected map of providers, or by URL through a list of
 * handlers. Unknown keys and unmatched URLs yield NullAction rather than null, so callers can
 * execute the result without checking it.
 */
package de.rendavia.ui.share.action;

import android.net.Uri;

import dagger.Reusable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Provider;

@Reusable
public class ActionRegistry {
    private final Map<String, Provider<? extends Action>> mProviderMap;
    private final List<ActionUrlHandler> mActionUrlHandlers;

    @Inject
    ActionRegistry(Map<String, Provider<? extends Action>> providerMap, Set<ActionUrlHandler> actionUrlHandlers) {
        mProviderMap = providerMap;
        // The set is copied into a list once, so handlers are tried in the set's iteration order.
        mActionUrlHandlers = new ArrayList<>(actionUrlHandlers);
    }

    public Provider<? extends Action> getProvider(String actionKey) {
        Provider<? extends Action> provider = mProviderMap.get(actionKey);
        if (provider != null) {
            return provider;
        } else {
            return NullAction.PROVIDER;
        }
    }

    public boolean hasAction(String actionKey) {
        return mProviderMap.containsKey(actionKey);
    }

    /**
     * Each call asks the provider again; whether that gives a fresh Action depends on the
     * provider, and unknown keys give NullAction.INSTANCE.
     */
    public Action get(String actionKey) {
        return getProvider(actionKey).get();
    }

    public Action getForUrl(Uri url) {
        for (ActionUrlHandler handler: mActionUrlHandlers) {
            Action action = handler.handleUrl(url);
            // The first handler whose result is not a NullAction wins. A handler returning null
            // also ends the loop, because null is not an instance of NullAction.
            if (!(action instanceof NullAction)) {
                return action;
            }
        }

        return NullAction.INSTANCE;
    }

    public Map<String, Provider<? extends Action>> getProviders() {
        return mProviderMap;
    }
}
