/*
 * Static holder for the application component provider. getApplicationComponent asks the provider
 * on each call and throws NullPointerException if setComponentProvider has not run yet.
 */
package de.rendavia.ui.share;

import de.rendavia.ui.share.container.BaseUiApplicationComponent;

import javax.inject.Provider;

public class ClientUiConfig {

    private static Provider<? extends BaseUiApplicationComponent> sComponent;

    public static BaseUiApplicationComponent getApplicationComponent() {
        return sComponent.get();
    }

    public static void setComponentProvider(Provider<? extends BaseUiApplicationComponent> provider) {
        sComponent = provider;
    }
}
