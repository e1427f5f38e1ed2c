/*
 * Implements Dagger's Factory for EosProductFormFactory. It holds providers for the field-factory
 * map, the passenger field factory and the context. The map and context are resolved with get()
 * each time an instance is built. The passenger provider is handed over unresolved, so the form
 * factory obtains a passenger factory only when it needs one.
 */
package de.rendavia.ui.share.form;

import android.content.Context;

import dagger.internal.Factory;

import de.rendavia.ui.share.form.factory.PassengerFieldFactory;

import java.util.Map;

import javax.inject.Provider;

public final class EosProductFormFactory_Factory implements Factory<EosProductFormFactory> {
  private final Provider<Map<Class<?>, Provider<FieldFactory<?>>>> fieldFactoriesProvider;

  private final Provider<PassengerFieldFactory> passengerFieldFactoryProvider;

  private final Provider<Context> contextProvider;

  public EosProductFormFactory_Factory(
      Provider<Map<Class<?>, Provider<FieldFactory<?>>>> fieldFactoriesProvider,
      Provider<PassengerFieldFactory> passengerFieldFactoryProvider,
      Provider<Context> contextProvider) {
    this.fieldFactoriesProvider = fieldFactoriesProvider;
    this.passengerFieldFactoryProvider = passengerFieldFactoryProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public EosProductFormFactory get() {
    // Each call constructs a new EosProductFormFactory from freshly resolved providers.
    return provideInstance(fieldFactoriesProvider, passengerFieldFactoryProvider, contextProvider);
  }

  public static EosProductFormFactory provideInstance(
      Provider<Map<Class<?>, Provider<FieldFactory<?>>>> fieldFactoriesProvider,
      Provider<PassengerFieldFactory> passengerFieldFactoryProvider,
      Provider<Context> contextProvider) {
    return new EosProductFormFactory(
        fieldFactoriesProvider.get(),
        passengerFieldFactoryProvider,
        contextProvider.get());
  }

  /**
   * Wraps the providers without resolving any of them; they are resolved later when get is called.
   */
  public static EosProductFormFactory_Factory create(
      Provider<Map<Class<?>, Provider<FieldFactory<?>>>> fieldFactoriesProvider,
      Provider<PassengerFieldFactory> passengerFieldFactoryProvider,
      Provider<Context> contextProvider) {
    return new EosProductFormFactory_Factory(
        fieldFactoriesProvider,
        passengerFieldFactoryProvider,
        contextProvider);
  }

  /**
   * Builds an instance directly from values the caller has already resolved.
   */
  public static EosProductFormFactory newEosProductFormFactory(
      Map<Class<?>, Provider<FieldFactory<?>>> typeToFieldOfMap,
      Provider<PassengerFieldFactory> passengerFieldFactoryProvider,
      Context context) {
    return new EosProductFormFactory(
        typeToFieldOfMap,
        passengerFieldFactoryProvider,
        context);
  }
}
