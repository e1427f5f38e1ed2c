/*
 * Dagger factory for ProductFormatter. It holds one provider per constructor argument and resolves
 * all three each time an instance is requested. The static helpers expose the same construction
 * either from providers or from already-resolved Gson, Context and TimeSource objects.
 */
package de.rendavia.ui.cart;

import android.content.Context;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;

import javax.inject.Provider;

public final class ProductFormatter_Factory implements Factory<ProductFormatter> {
    private final Provider<Gson> gsonProvider;
    private final Provider<Context> contextProvider;
    private final Provider<TimeSource> timeSourceProvider;

    public ProductFormatter_Factory(Provider<Gson> gsonProvider, Provider<Context> contextProvider, Provider<TimeSource> timeSourceProvider) {
        this.gsonProvider = gsonProvider;
        this.contextProvider = contextProvider;
        this.timeSourceProvider = timeSourceProvider;
    }

    /**
     * Every call resolves the providers again and constructs a new ProductFormatter. Reuse, if
     * any, depends on the scoping of the providers passed in.
     */
    public ProductFormatter get() {
        return provideInstance(this.gsonProvider, this.contextProvider, this.timeSourceProvider);
    }

    public static ProductFormatter provideInstance(Provider<Gson> gsonProvider, Provider<Context> contextProvider, Provider<TimeSource> timeSourceProvider) {
        return new ProductFormatter(gsonProvider.get(), contextProvider.get(), timeSourceProvider.get());
    }

    public static ProductFormatter_Factory create(Provider<Gson> gsonProvider, Provider<Context> contextProvider, Provider<TimeSource> timeSourceProvider) {
        return new ProductFormatter_Factory(gsonProvider, contextProvider, timeSourceProvider);
    }

    /**
     * Builds a formatter directly from resolved dependencies, bypassing the providers.
     */
    public static ProductFormatter newProductFormatter(Gson gson, Context context, TimeSource timeSource) {
        return new ProductFormatter(gson, context, timeSource);
    }
}
