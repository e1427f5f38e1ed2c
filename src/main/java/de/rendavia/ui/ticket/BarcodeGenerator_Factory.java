/*
 * Creates BarcodeGenerator instances, each built with a Context from the held provider. Each get
 * calls the provider again and returns a new generator.
 */
package de.rendavia.ui.ticket;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BarcodeGenerator_Factory implements Factory<BarcodeGenerator> {
  private final Provider<Context> contextProvider;

  public BarcodeGenerator_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BarcodeGenerator get() {
    return provideInstance(contextProvider);
  }

  public static BarcodeGenerator provideInstance(Provider<Context> contextProvider) {
    // The Context is resolved only at the moment of creation.
    return new BarcodeGenerator(contextProvider.get());
  }

  public static BarcodeGenerator_Factory create(Provider<Context> contextProvider) {
    return new BarcodeGenerator_Factory(contextProvider);
  }

  /**
   * Builds a generator directly from a given Context, with no provider.
   */
  public static BarcodeGenerator newBarcodeGenerator(Context context) {
    return new BarcodeGenerator(context);
  }
}
