package de.rendavia.core.client.injector;

/**
 * A builder used to instantiate a component that can be used for injection.
 *
 * @param <C> component type
 */
public interface TargetingComponentBuilder<C> {
    /**
     * Creates the component; called after the target has configured the builder.
     */
    C build();
}
