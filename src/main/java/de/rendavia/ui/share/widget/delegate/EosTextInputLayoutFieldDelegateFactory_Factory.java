/*
 * Implements Dagger's Factory for EosTextInputLayoutFieldDelegateFactory by holding the
 * TextManager provider and building a new factory on every get(). The static create returns this
 * wrapper. provideInstance and newEosTextInputLayoutFieldDelegateFactory build the product
 * directly from a provider.
 */
package de.rendavia.ui.share.widget.delegate;

import dagger.internal.Factory;

import de.rendavia.core.text.TextManager;

import javax.inject.Provider;

public final class EosTextInputLayoutFieldDelegateFactory_Factory implements Factory<EosTextInputLayoutFieldDelegateFactory> {
	private final Provider<TextManager> textManagerProvider;

	public EosTextInputLayoutFieldDelegateFactory_Factory(final Provider<TextManager> textManagerProvider) {
		// Stored without a null check; a null provider is rejected later, by the product's
		// constructor inside get().
		this.textManagerProvider = textManagerProvider;
	}

	@Override
	public EosTextInputLayoutFieldDelegateFactory get() {
		// The provider itself is passed on, not a TextManager, so no TextManager is fetched until
		// a delegate is created.
		return provideInstance(textManagerProvider);
	}

	public static EosTextInputLayoutFieldDelegateFactory provideInstance(final Provider<TextManager> textManagerProvider) {
		return new EosTextInputLayoutFieldDelegateFactory(textManagerProvider);
	}

	public static EosTextInputLayoutFieldDelegateFactory_Factory create(final Provider<TextManager> textManagerProvider) {
		return new EosTextInputLayoutFieldDelegateFactory_Factory(textManagerProvider);
	}

	public static EosTextInputLayoutFieldDelegateFactory newEosTextInputLayoutFieldDelegateFactory(final Provider<TextManager> textManagerProvider) {
		return new EosTextInputLayoutFieldDelegateFactory(textManagerProvider);
	}
}
