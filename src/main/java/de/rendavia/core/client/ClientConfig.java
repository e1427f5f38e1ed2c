package de.rendavia.core.client;

import de.rendavia.core.client.staticinjector.StaticInjector;
import de.rendavia.core.di.base.BaseApplicationComponent;

import javax.inject.Provider;

/**
 * Holder class for the client configuration.
 */
public class ClientConfig {

    /**
     * Must be set through setComponentProvider before getApplicationComponent or the default
     * static injector is used.
     */
    private static Provider<? extends BaseApplicationComponent> sComponent;
    /**
     * The default injector looks up sComponent on each call, so the provider may be set after this
     * class loads.
     */
    private static StaticInjector sStaticInjector = createStaticInjector();

    /**
     * Returns the configured dependency injection component.
     *
     * @return dependency injection component
     */
    public static BaseApplicationComponent getApplicationComponent() {
        return sComponent.get();
    }

    /**
     * Sets the component provider to use in this configuration
     *
     * @param component provider of the dependency injection component
     */
    public static void setComponentProvider(Provider<? extends BaseApplicationComponent> component) {
        sComponent = component;
    }

    /**
     * @return current static injector
     */
    public static StaticInjector getStaticInjector() {
        return sStaticInjector;
    }

    /**
     * Sets static injector, falling back to the default one if null is passed.
     *
     * @param injector injector
     */
    public static void setStaticInjector(StaticInjector injector) {
        // Passing null restores the default injector rather than storing null.
        sStaticInjector = injector != null  ? injector : createStaticInjector();
    }

    private static StaticInjector createStaticInjector() {
        // The context argument is not used; injection goes only through the component's injector
        // map, keyed by the target's class.
        return ((context, target) -> sComponent.get().injectorMap().inject(target));
    }
}
