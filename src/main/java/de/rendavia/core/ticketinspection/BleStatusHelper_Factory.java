/*
 * Supplies BleStatusHelper to dagger from a Context provider. Each get() builds a new helper with
 * its own LiveData and receiver, so instances share no state.
 */
package de.rendavia.core.ticketinspection;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class BleStatusHelper_Factory implements Factory<BleStatusHelper> {
  private final Provider<Context> contextProvider;

  public BleStatusHelper_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BleStatusHelper get() {
    return provideInstance(contextProvider);
  }

  public static BleStatusHelper provideInstance(Provider<Context> contextProvider) {
    return new BleStatusHelper(contextProvider.get());
  }

  public static BleStatusHelper_Factory create(Provider<Context> contextProvider) {
    return new BleStatusHelper_Factory(contextProvider);
  }

  public static BleStatusHelper newBleStatusHelper(Context context) {
    return new BleStatusHelper(context);
  }
}
