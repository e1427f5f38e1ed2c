package de.rendavia.core.client.injector;

/**
 * A component which can inject objects, e.g. a Dagger 2 component.
 *
 * @param <T> target type
 */
public interface TargetingComponent<T> {
    /**
     * Injects the members of the given target.
     */
    void inject(T target);
}
