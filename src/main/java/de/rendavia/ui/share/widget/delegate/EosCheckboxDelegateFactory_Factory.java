/*
 * Supplies EosCheckboxDelegateFactory instances to Dagger by passing a stored TextManager provider
 * to the factory's constructor.
 */
package de.rendavia.ui.share.widget.delegate;

import dagger.internal.Factory;

import de.rendavia.core.text.TextManager;

import javax.inject.Provider;

public final class EosCheckboxDelegateFactory_Factory implements Factory<EosCheckboxDelegateFactory> {
  private final Provider<TextManager> textManagerProvider;

  public EosCheckboxDelegateFactory_Factory(Provider<TextManager> textManagerProvider) {
    this.textManagerProvider = textManagerProvider;
  }

  /**
   * Builds a new EosCheckboxDelegateFactory on every call; nothing is cached in this class.
   */
  @Override
  public EosCheckboxDelegateFactory get() {
    return provideInstance(textManagerProvider);
  }

  public static EosCheckboxDelegateFactory provideInstance(
      Provider<TextManager> textManagerProvider) {
    return new EosCheckboxDelegateFactory(textManagerProvider);
  }

  /**
   * Wraps a provider in this Factory so Dagger can request factories lazily later.
   */
  public static EosCheckboxDelegateFactory_Factory create(
      Provider<TextManager> textManagerProvider) {
    return new EosCheckboxDelegateFactory_Factory(textManagerProvider);
  }

  /**
   * Builds the delegate factory directly, just as provideInstance does, without creating this
   * wrapper.
   */
  public static EosCheckboxDelegateFactory newEosCheckboxDelegateFactory(
      Provider<TextManager> textManagerProvider) {
    return new EosCheckboxDelegateFactory(textManagerProvider);
  }
}
