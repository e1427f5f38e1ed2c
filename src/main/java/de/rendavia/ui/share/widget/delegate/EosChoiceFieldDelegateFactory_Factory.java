/*
 * Supplies EosChoiceFieldDelegateFactory instances to Dagger from a stored TextManager provider.
 */
package de.rendavia.ui.share.widget.delegate;

import dagger.internal.Factory;

import de.rendavia.core.text.TextManager;

import javax.inject.Provider;

public final class EosChoiceFieldDelegateFactory_Factory implements Factory<EosChoiceFieldDelegateFactory> {
  private final Provider<TextManager> textManagerProvider;

  public EosChoiceFieldDelegateFactory_Factory(Provider<TextManager> textManagerProvider) {
    this.textManagerProvider = textManagerProvider;
  }

  /**
   * Each call constructs a fresh EosChoiceFieldDelegateFactory; nothing is cached here.
   */
  @Override
  public EosChoiceFieldDelegateFactory get() {
    return provideInstance(textManagerProvider);
  }

  public static EosChoiceFieldDelegateFactory provideInstance(
      Provider<TextManager> textManagerProvider) {
    return new EosChoiceFieldDelegateFactory(textManagerProvider);
  }

  /**
   * Wraps the provider in this Factory so it can be stored and invoked later.
   */
  public static EosChoiceFieldDelegateFactory_Factory create(
      Provider<TextManager> textManagerProvider) {
    return new EosChoiceFieldDelegateFactory_Factory(textManagerProvider);
  }

  /**
   * Builds the delegate factory directly, with the same result as provideInstance.
   */
  public static EosChoiceFieldDelegateFactory newEosChoiceFieldDelegateFactory(
      Provider<TextManager> textManagerProvider) {
    return new EosChoiceFieldDelegateFactory(textManagerProvider);
  }
}
