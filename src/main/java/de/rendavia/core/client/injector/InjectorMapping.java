package de.rendavia.core.client.injector;

import dagger.MembersInjector;

/**
 * Mapping of an injector target class onto the actual injector.
 *
 * @param <T> target type
 */
public interface InjectorMapping<T> {
    /**
     * Class used as the key when this injector is looked up.
     */
    Class<T> getTargetClass();

    MembersInjector<T> getInjector();
}
