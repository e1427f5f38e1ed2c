package de.rendavia.core.client.injector;

import dagger.MembersInjector;

/**
 * Wraps an injector
 *
 * @param <T> target type
 */
public interface InjectorWrapper<T> {

    /**
     * Returns wrapped injector
     *
     * @return injector
     */
    MembersInjector<T> getInjector();
}
