package de.rendavia.core.client.injector;

/**
 * Interface implemented by a component which provides a {@link InjectorMap}
 */
public interface InjectorMapContainer {
    /**
     * Exposes the injector map that ClientConfig's default static injector uses.
     */
    InjectorMap injectorMap();
}
