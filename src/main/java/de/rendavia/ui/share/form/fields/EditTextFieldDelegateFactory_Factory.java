/*
 * Dagger Factory for EditTextFieldDelegateFactory that holds a TextManager provider and builds a
 * new factory each time get() is called. The static create wraps a provider into this Factory,
 * while provideInstance and newEditTextFieldDelegateFactory build the target factory directly from
 * a provider.
 */
package de.rendavia.ui.share.form.fields;

import dagger.internal.Factory;

import de.rendavia.core.text.TextManager;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class EditTextFieldDelegateFactory_Factory implements Factory<EditTextFieldDelegateFactory> {
    private final Provider<TextManager> textManagerProvider;

    public EditTextFieldDelegateFactory_Factory(Provider<TextManager> newEditTextFieldDelegateFactoryTextManagerProvider) {
        this.textManagerProvider = newEditTextFieldDelegateFactoryTextManagerProvider;
    }

    @Override
    public EditTextFieldDelegateFactory get() {
        // Nothing is cached: each call returns a new EditTextFieldDelegateFactory, and all of them
        // share the same TextManager provider.
        return provideInstance(textManagerProvider);
    }

    public static EditTextFieldDelegateFactory provideInstance(Provider<TextManager> newEditTextFieldDelegateFactoryTextManagerProvider) {
        return new EditTextFieldDelegateFactory(newEditTextFieldDelegateFactoryTextManagerProvider);
    }

    public static EditTextFieldDelegateFactory_Factory create(Provider<TextManager> newEditTextFieldDelegateFactoryTextManagerProvider) {
        return new EditTextFieldDelegateFactory_Factory(newEditTextFieldDelegateFactoryTextManagerProvider);
    }

    public static EditTextFieldDelegateFactory newEditTextFieldDelegateFactory(Provider<TextManager> newEditTextFieldDelegateFactoryTextManagerProvider) {
        return new EditTextFieldDelegateFactory(newEditTextFieldDelegateFactoryTextManagerProvider);
    }
}
