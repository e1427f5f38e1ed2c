/*
 * Builds Api21BluetoothComm for dagger from a Context provider. get() and provideInstance make a
 * new instance on every call, create wraps a provider, and newApi21BluetoothComm takes a Context
 * directly.
 */
package de.rendavia.core.ticketinspection;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class Api21BluetoothComm_Factory implements Factory<Api21BluetoothComm> {
  private final Provider<Context> contextProvider;

  public Api21BluetoothComm_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Api21BluetoothComm get() {
    return provideInstance(contextProvider);
  }

  public static Api21BluetoothComm provideInstance(Provider<Context> contextProvider) {
    return new Api21BluetoothComm(contextProvider.get());
  }

  public static Api21BluetoothComm_Factory create(Provider<Context> contextProvider) {
    return new Api21BluetoothComm_Factory(contextProvider);
  }

  public static Api21BluetoothComm newApi21BluetoothComm(Context context) {
    return new Api21BluetoothComm(context);
  }
}
