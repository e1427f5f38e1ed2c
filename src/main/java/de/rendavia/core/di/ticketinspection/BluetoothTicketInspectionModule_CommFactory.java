/*
 * Builds InspectionBluetoothComm by passing its Api21BluetoothComm provider straight to
 * BluetoothTicketInspectionModule.comm and rejecting a null result.
 */
package de.rendavia.core.di.ticketinspection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import de.rendavia.core.ticketinspection.Api21BluetoothComm;
import de.rendavia.core.ticketinspection.InspectionBluetoothComm;

import javax.inject.Provider;

public final class BluetoothTicketInspectionModule_CommFactory implements Factory<InspectionBluetoothComm> {
  /**
   * Kept as a provider, not an instance, so Api21BluetoothComm is built only when comm selects it.
   */
  private final Provider<Api21BluetoothComm> api21Provider;

  public BluetoothTicketInspectionModule_CommFactory(
      Provider<Api21BluetoothComm> api21Provider) {
    this.api21Provider = api21Provider;
  }

  @Override
  public InspectionBluetoothComm get() {
    return provideInstance(api21Provider);
  }

  public static InspectionBluetoothComm provideInstance(
      Provider<Api21BluetoothComm> api21Provider) {
    // Unlike the other factories, the provider itself is forwarded rather than resolved here,
    // which leaves the call to get() to the module's version check.
    return proxyComm(api21Provider);
  }

  public static BluetoothTicketInspectionModule_CommFactory create(
      Provider<Api21BluetoothComm> api21Provider) {
    return new BluetoothTicketInspectionModule_CommFactory(api21Provider);
  }

  public static InspectionBluetoothComm proxyComm(Provider<Api21BluetoothComm> api21Provider) {
    return Preconditions.checkNotNull(
        BluetoothTicketInspectionModule.comm(api21Provider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
