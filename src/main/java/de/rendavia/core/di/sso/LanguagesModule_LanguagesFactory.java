/*
 * Builds the named language list anew on each get(). It fetches a Context from its provider, then
 * calls the module's static method with it.
 */
package de.rendavia.core.di.sso;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class LanguagesModule_LanguagesFactory implements Factory<List<String>> {
    private final Provider<Context> contextProvider;

    public LanguagesModule_LanguagesFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public List<String> get() {
        return provideInstance(this.contextProvider);
    }

    public static List<String> provideInstance(Provider<Context> contextProvider) {
        // The Context is pulled from the provider on every call rather than captured at
        // construction.
        return proxyLanguages(contextProvider.get());
    }

    public static LanguagesModule_LanguagesFactory create(Provider<Context> contextProvider) {
        return new LanguagesModule_LanguagesFactory(contextProvider);
    }

    public static List<String> proxyLanguages(Context context) {
        // A null list from the module becomes a NullPointerException here, so callers never
        // receive null.
        return Preconditions.checkNotNull(LanguagesModule.languages(context), "Cannot return null from a non-@Nullable @Provides method");
    }
}
