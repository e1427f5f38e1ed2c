/*
 * Builds the shared Gson: Date and Day adapters are registered first, then each bound
 * GsonInitializer may adjust the same builder before it is frozen. That Gson also backs a Retrofit
 * converter factory qualified as "mobileapi", and a plain JsonParser is offered alongside.
 */
package de.rendavia.core.di.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;
import dagger.multibindings.Multibinds;

import de.rendavia.common.time.Day;
import de.rendavia.core.client.gson.DateTypeAdapter;
import de.rendavia.core.client.gson.DayTypeAdapter;
import de.rendavia.core.client.gson.GsonInitializer;

import java.util.Date;
import java.util.Set;

import javax.inject.Named;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Dagger module to provide {@link Gson json parsing objects}.
 */
@Module
public abstract class GsonModule {

    private GsonModule() {
        // intentionally left blank; private constructor to avoid instantiation
    }

    @Provides
    @Reusable
    static Gson provideGson(Set<GsonInitializer> initializers) {
        // Initializers run after the built-in adapters and see them already registered; their
        // order among themselves follows the set's iteration.
        GsonBuilder builder = new GsonBuilder();

        builder.registerTypeAdapter(Date.class, new DateTypeAdapter());
        builder.registerTypeAdapter(Day.class, new DayTypeAdapter());

        for (GsonInitializer initializer : initializers) {
            initializer.initializeBuilder(builder);
        }

        return builder.create();
    }

    @Provides
    @Reusable
    static JsonParser provideJsonParser() {
        return new JsonParser();
    }

    @Provides
    @Named("mobileapi")
    static Converter.Factory provideConverterFactory(Gson gson) {
        return GsonConverterFactory.create(gson);
    }

    /**
     * Declares the initializer set so provideGson still resolves, with an empty set, when no
     * module contributes one.
     */
    @Multibinds
    abstract Set<GsonInitializer> initializers();
}
