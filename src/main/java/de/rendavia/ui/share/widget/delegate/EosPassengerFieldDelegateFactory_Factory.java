/*
 * Supplies EosPassengerFieldDelegateFactory instances to Dagger from three stored providers for
 * TextManager, ActionRegistry and Gson. The providers are passed on as they are, so the delegate
 * factory resolves them only when it creates a delegate.
 */
package de.rendavia.ui.share.widget.delegate;

import com.google.gson.Gson;

import dagger.internal.Factory;

import de.rendavia.core.text.TextManager;
import de.rendavia.ui.share.action.ActionRegistry;

import javax.inject.Provider;

public final class EosPassengerFieldDelegateFactory_Factory implements Factory<EosPassengerFieldDelegateFactory> {
  private final Provider<TextManager> textManagerProvider;

  private final Provider<ActionRegistry> actionRegistryProvider;

  private final Provider<Gson> gsonProvider;

  /**
   * Stores the providers without null checks; the delegate factory's constructor checks them when
   * get or provideInstance runs.
   */
  public EosPassengerFieldDelegateFactory_Factory(Provider<TextManager> textManagerProvider,
      Provider<ActionRegistry> actionRegistryProvider, Provider<Gson> gsonProvider) {
    this.textManagerProvider = textManagerProvider;
    this.actionRegistryProvider = actionRegistryProvider;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Builds a new EosPassengerFieldDelegateFactory on each call, passing the providers in
   * constructor order.
   */
  @Override
  public EosPassengerFieldDelegateFactory get() {
    return provideInstance(textManagerProvider, actionRegistryProvider, gsonProvider);
  }

  public static EosPassengerFieldDelegateFactory provideInstance(
      Provider<TextManager> textManagerProvider, Provider<ActionRegistry> actionRegistryProvider,
      Provider<Gson> gsonProvider) {
    return new EosPassengerFieldDelegateFactory(textManagerProvider, actionRegistryProvider, gsonProvider);
  }

  /**
   * Wraps the three providers in this Factory for later use.
   */
  public static EosPassengerFieldDelegateFactory_Factory create(
      Provider<TextManager> textManagerProvider, Provider<ActionRegistry> actionRegistryProvider,
      Provider<Gson> gsonProvider) {
    return new EosPassengerFieldDelegateFactory_Factory(textManagerProvider, actionRegistryProvider, gsonProvider);
  }

  /**
   * Constructs the delegate factory directly, with the same result as provideInstance.
   */
  public static EosPassengerFieldDelegateFactory newEosPassengerFieldDelegateFactory(
      Provider<TextManager> textManagerProvider, Provider<ActionRegistry> actionRegistryProvider,
      Provider<Gson> gsonProvider) {
    return new EosPassengerFieldDelegateFactory(textManagerProvider, actionRegistryProvider, gsonProvider);
  }
}
