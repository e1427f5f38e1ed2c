package de.rendavia.core.client.injector;

import dagger.MembersInjector;

import java.util.Map;

import javax.inject.Inject;

/**
 * Resolves the injector for an object by its exact runtime class.
 */
public class InjectorMap {

    private final Map<Class<?>, MembersInjector<?>> mInjectorMap;

    @Inject
    InjectorMap(Map<Class<?>, MembersInjector<?>> injectorMap) {
        this.mInjectorMap = injectorMap;
    }

    /**
     * Injects instance with the registered injector matching the instance's class.
     *
     * @param instance instance to inject
     * @throws IllegalStateException if no injector is registered for the instance's class
     */
    @SuppressWarnings("unchecked")
    public <T> void inject(T instance) {
        // Subclasses are not matched; each concrete class needs its own entry.
        MembersInjector<T> injector = (MembersInjector<T>) getOrThrow(instance.getClass());

        injector.injectMembers(instance);
    }

    /**
     * Gets the injector or throw an exception.
     *
     * @param cls class of the injected object
     * @return injector
     */
    public <T> MembersInjector<T> getOrThrow(Class<T> cls) {
        MembersInjector<T> type = get(cls);
        if (type == null) {
            // Fails fast with the class name instead of a NullPointerException on a missing entry.
            throw new IllegalStateException(cls.getCanonicalName() + " injector not provided");
        }
        return type;
    }

    /**
     * Gets the injector.
     *
     * @param cls class of the injected object
     * @return injector
     */
    @SuppressWarnings("unchecked")
    public <T> MembersInjector<T> get(Class<T> cls) {
        // Returns null when nothing is registered; the cast is unchecked.
        return (MembersInjector<T>) mInjectorMap.get(cls);
    }

    /**
     * @return the map of supported injectors
     */
    public Map<Class<?>, MembersInjector<?>> getMap() {
        // Returns the held map itself, not a copy.
        return mInjectorMap;
    }
}
