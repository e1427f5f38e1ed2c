/*
 * Dagger Factory for EosTextInputGroupFieldDelegateFactory. It holds the TextManager Provider and
 * builds a new factory on each get call. The static helpers build either a factory instance or
 * this Factory from a given Provider.
 */
package de.rendavia.ui.share.widget.delegate.inputgroup;

import dagger.internal.Factory;

import de.rendavia.core.text.TextManager;

import javax.inject.Provider;

public final class EosTextInputGroupFieldDelegateFactory_Factory implements Factory<EosTextInputGroupFieldDelegateFactory> {
    private final Provider<TextManager> textManagerProvider;

    public EosTextInputGroupFieldDelegateFactory_Factory(Provider<TextManager> textManagerProvider) {
        // No null check here; a null Provider is rejected only when the
        // EosTextInputGroupFieldDelegateFactory constructor runs in get.
        this.textManagerProvider = textManagerProvider;
    }

    @Override
    public EosTextInputGroupFieldDelegateFactory get() {
        return provideInstance(this.textManagerProvider);
    }

    public static EosTextInputGroupFieldDelegateFactory provideInstance(Provider<TextManager> textManagerProvider) {
        return new EosTextInputGroupFieldDelegateFactory(textManagerProvider);
    }

    public static EosTextInputGroupFieldDelegateFactory_Factory create(Provider<TextManager> textManagerProvider) {
        return new EosTextInputGroupFieldDelegateFactory_Factory(textManagerProvider);
    }

    public static EosTextInputGroupFieldDelegateFactory newEosTextInputGroupFieldDelegateFactory(Provider<TextManager> textManagerProvider) {
        return new EosTextInputGroupFieldDelegateFactory(textManagerProvider);
    }
}
