package de.rendavia.core.client.injector;

/**
 * A {@link ComponentTarget} is an object which wants to be injected by a {@link TargetingComponent}.
 *
 * @param <B> builder type
 */
public interface ComponentTarget<B extends TargetingComponentBuilder<? extends TargetingComponent<?>>> {

    /**
     * Ask target to setup its enclosing component, using the {@link TargetingComponentBuilder} provided.
     *
     * @param componentBuilder builder
     */
    void setupComponent(B componentBuilder);
}
