/*
 * Builds InjectorMap instances from a provider of the class-to-injector map. get asks the provider
 * for the map on every call and wraps it in a new InjectorMap, create wraps the provider in a
 * factory, and newInjectorMap wraps a map the caller already holds.
 */
package de.rendavia.core.client.injector;

import dagger.MembersInjector;
import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class InjectorMap_Factory implements Factory<InjectorMap> {
    private final Provider<Map<Class<?>, MembersInjector<?>>> injectorMapProvider;

    public InjectorMap_Factory(Provider<Map<Class<?>, MembersInjector<?>>> injectorMapProvider) {
        this.injectorMapProvider = injectorMapProvider;
    }

    @Override
    public InjectorMap get() {
        return provideInstance(injectorMapProvider);
    }

    public static InjectorMap provideInstance(Provider<Map<Class<?>, MembersInjector<?>>> injectorMapProvider) {
        return new InjectorMap(injectorMapProvider.get());
    }

    public static InjectorMap_Factory create(Provider<Map<Class<?>, MembersInjector<?>>> injectorMapProvider) {
        return new InjectorMap_Factory(injectorMapProvider);
    }

    public static InjectorMap newInjectorMap(Map<Class<?>, MembersInjector<?>> injectorMap) {
        return new InjectorMap(injectorMap);
    }
}
