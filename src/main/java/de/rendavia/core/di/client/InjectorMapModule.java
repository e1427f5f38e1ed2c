/*
 * Merges three per-class injection sources into one map from target class to MembersInjector:
 * InjectorMappings, TargetingComponentBuilder providers keyed by ComponentTarget class, and
 * Android injector factory providers, the latter two wrapped to fit the value type.
 */
package de.rendavia.core.di.client;

import dagger.MembersInjector;
import dagger.Module;
import dagger.Provides;
import dagger.android.AndroidInjector;
import dagger.multibindings.Multibinds;

import de.rendavia.core.client.injector.AndroidInjectorWrapper;
import de.rendavia.core.client.injector.BuilderInjectorWrapper;
import de.rendavia.core.client.injector.ComponentTarget;
import de.rendavia.core.client.injector.InjectorMapping;
import de.rendavia.core.client.injector.TargetingComponentBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Provider;

/**
 * A dagger module that will provide an injector map on basis of all {@link InjectorMapping}s and
 * {@link TargetingComponentBuilder}s that are bound in the component.
 */
@Module
public abstract class InjectorMapModule {

    private InjectorMapModule() {
        // intentionally left blank: prevent instantiation
    }

    @Provides
    static Map<Class<?>, MembersInjector<?>> provideInjectorMap(
            Set<InjectorMapping<?>> mappings,
            Map<Class<? extends ComponentTarget<?>>, Provider<TargetingComponentBuilder<?>>> builders,
            Map<Class<?>, Provider<AndroidInjector.Factory<?>>> fragmentInjectorFactories
    ) {
        Map<Class<?>, MembersInjector<?>> injectorMap = new HashMap<>();

        for (InjectorMapping<?> mapping : mappings) {
            // Later puts replace earlier ones, so a class in several sources ends up with the
            // Android factory wrapper, else the builder wrapper; among duplicate mappings the
            // set's last one wins.
            injectorMap.put(mapping.getTargetClass(), mapping.getInjector());
        }

        for (Map.Entry<Class<? extends ComponentTarget<?>>, Provider<TargetingComponentBuilder<?>>> entry : builders.entrySet()) {
            // Only the provider is passed on, so no builder is obtained while the map is
            // assembled.
            BuilderInjectorWrapper wrapper = new BuilderInjectorWrapper(entry.getValue());
            injectorMap.put(entry.getKey(), wrapper);
        }

        for (Map.Entry<Class<?>, Provider<AndroidInjector.Factory<?>>> entry : fragmentInjectorFactories.entrySet()) {
            injectorMap.put(entry.getKey(), new AndroidInjectorWrapper<>(entry.getValue()));
        }

        return injectorMap;
    }

    @Multibinds
    abstract Set<InjectorMapping<?>> mappings();

    /**
     * Also lets Dagger supply the Map of Providers used above, empty when nothing is contributed.
     */
    @Multibinds
    abstract Map<Class<? extends ComponentTarget<?>>, TargetingComponentBuilder<?>> builders();
}
