/*
 * Builds BluetoothTicketInspectionManagerImpl instances for Dagger from four providers: the
 * inspection scan communication, a BLE status helper, an Android Handler and a time source. create
 * only wraps the providers. Each get call pulls one value from every provider through
 * provideInstance and passes them to the constructor in that fixed order. A new manager is
 * therefore built on every call, while the dependencies are shared only if the providers cache
 * them. newBluetoothTicketInspectionManagerImpl skips the providers and takes ready values
 * instead.
 */
package de.rendavia.core.ticketinspection;

import android.os.Handler;

import dagger.internal.Factory;

import de.rendavia.common.time.TimeSource;

import javax.inject.Provider;

public final class BluetoothTicketInspectionManagerImpl_Factory implements Factory<BluetoothTicketInspectionManagerImpl> {
   private final Provider<InspectionBluetoothComm> commProvider;
   private final Provider<BleStatusHelper> bleStatusHelperProvider;
   private final Provider<Handler> handlerProvider;
   private final Provider<TimeSource> timeSourceProvider;
   
   public BluetoothTicketInspectionManagerImpl_Factory(Provider<InspectionBluetoothComm> commProvider, Provider<BleStatusHelper> bleStatusHelperProvider, Provider<Handler> handlerProvider, Provider<TimeSource> timeSourceProvider) {
      this.commProvider = commProvider;
      this.bleStatusHelperProvider = bleStatusHelperProvider;
      this.handlerProvider = handlerProvider;
      this.timeSourceProvider = timeSourceProvider;
   }
   
   @Override
   public BluetoothTicketInspectionManagerImpl get() {
      // The providers are read when get runs, not when the factory is built, so each manager
      // receives whatever its providers hand out at that moment.
      return provideInstance(commProvider, bleStatusHelperProvider, handlerProvider, timeSourceProvider);
   }
   
   public static BluetoothTicketInspectionManagerImpl provideInstance(Provider<InspectionBluetoothComm> commProvider, Provider<BleStatusHelper> bleStatusHelperProvider, Provider<Handler> handlerProvider, Provider<TimeSource> timeSourceProvider) {
      return new BluetoothTicketInspectionManagerImpl(commProvider.get(), bleStatusHelperProvider.get(), handlerProvider.get(), timeSourceProvider.get());
   }
   
   public static BluetoothTicketInspectionManagerImpl_Factory create(Provider<InspectionBluetoothComm> commProvider, Provider<BleStatusHelper> bleStatusHelperProvider, Provider<Handler> handlerProvider, Provider<TimeSource> timeSourceProvider) {
      return new BluetoothTicketInspectionManagerImpl_Factory(commProvider, bleStatusHelperProvider, handlerProvider, timeSourceProvider);
   }
   
   /**
    * The helper parameter is typed Object and cast to BleStatusHelper, so a value of any other
    * type fails with ClassCastException at this cast.
    */
   public static BluetoothTicketInspectionManagerImpl newBluetoothTicketInspectionManagerImpl(InspectionBluetoothComm comm, Object bleStatusHelper, Handler handler, TimeSource timeSource) {
      return new BluetoothTicketInspectionManagerImpl(comm, (BleStatusHelper)bleStatusHelper, handler, timeSource);
   }
}
