/*
 * Dagger Factory that builds EosSepaFieldDelegateFactory from a TextManager provider, passing on
 * the provider itself rather than a resolved TextManager.
 */
package de.rendavia.ui.sepaconfig.delegate;

import dagger.internal.Factory;

import de.rendavia.core.text.TextManager;

import javax.inject.Provider;

public final class EosSepaFieldDelegateFactory_Factory implements Factory<EosSepaFieldDelegateFactory> {
    private final Provider<TextManager> textManagerProvider;

    public EosSepaFieldDelegateFactory_Factory(Provider<TextManager> provider) {
        this.textManagerProvider = provider;
    }

    @Override
    public EosSepaFieldDelegateFactory get() {
        // Each call constructs a new EosSepaFieldDelegateFactory; no instance is cached here.
        return provideInstance(textManagerProvider);
    }

    public static EosSepaFieldDelegateFactory provideInstance(Provider<TextManager> provider) {
        return new EosSepaFieldDelegateFactory(provider);
    }

    /**
     * create wraps the provider in this Factory, while newEosSepaFieldDelegateFactory builds the
     * delegate factory directly, just as provideInstance does.
     */
    public static EosSepaFieldDelegateFactory_Factory create(Provider<TextManager> provider) {
        return new EosSepaFieldDelegateFactory_Factory(provider);
    }

    public static EosSepaFieldDelegateFactory newEosSepaFieldDelegateFactory(Provider<TextManager> provider) {
        return new EosSepaFieldDelegateFactory(provider);
    }
}
