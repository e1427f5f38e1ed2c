/*
 * Collects every contributed ActionProvider into a map from its key to the provider that builds
 * the Action, rejecting repeated keys. Both @Multibinds declarations let the provider set and the
 * ActionUrlHandler set be injected even when no module contributes to them; an empty provider set
 * yields an empty map.
 */
package de.rendavia.ui.di.share.action;

import dagger.Provides;
import dagger.multibindings.Multibinds;

import de.rendavia.ui.share.action.Action;
import de.rendavia.ui.share.action.ActionProvider;
import de.rendavia.ui.share.action.ActionUrlHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A Module for defining and initializing {@link Action}s.
 */
@dagger.Module
public abstract class ActionRegistryModule {

    @Multibinds
    abstract Set<ActionProvider> actionProvider();

    @Provides
    static Map<String, Provider<? extends Action>> buildMap(Set<ActionProvider> actionProvider) {
        Map<String, Provider<? extends Action>> map = new HashMap<>();

        for (ActionProvider provider : actionProvider) {

            // Map.put returns the previous value for that key, so non-null means two providers
            // share a key. For example, two providers both keyed "stationsearch" throw below
            // instead of the later one silently replacing the earlier.
            Provider<? extends Action> old = map.put(
                    provider.getKey(),
                    provider.getProvider()
            );

            if (old != null) {
                throw new IllegalArgumentException(
                        "duplicate Action key: " + provider.getKey()
                );
            }
        }

        return map;
    }

    @Multibinds
    abstract Set<ActionUrlHandler> actionUrlHandler();
}
