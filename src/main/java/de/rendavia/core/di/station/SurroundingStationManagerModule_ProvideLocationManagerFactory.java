/*
 * Supplies Android's LocationManager on each get(). It takes a Context from its provider and calls
 * the module's static lookup; nothing is cached here.
 */
package de.rendavia.core.di.station;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SurroundingStationManagerModule_ProvideLocationManagerFactory implements Factory<LocationManager> {
    private final Provider<Context> contextProvider;

    public SurroundingStationManagerModule_ProvideLocationManagerFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public LocationManager get() {
        return provideInstance(this.contextProvider);
    }

    public static LocationManager provideInstance(Provider<Context> contextProvider) {
        // The Context is fetched per call, so the lookup uses whatever Context the provider
        // currently returns.
        return proxyProvideLocationManager(contextProvider.get());
    }

    public static SurroundingStationManagerModule_ProvideLocationManagerFactory create(Provider<Context> contextProvider) {
        return new SurroundingStationManagerModule_ProvideLocationManagerFactory(contextProvider);
    }

    public static LocationManager proxyProvideLocationManager(Context context) {
        // If the Context has no location service, the lookup returns null and this throws
        // NullPointerException instead of injecting null.
        return Preconditions.checkNotNull(SurroundingStationManagerModule.provideLocationManager(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
