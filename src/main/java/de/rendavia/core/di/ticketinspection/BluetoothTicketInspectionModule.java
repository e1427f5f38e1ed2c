/*
 * Picks the Bluetooth link for ticket inspection by OS level and binds the manager interface to
 * its implementation.
 */
package de.rendavia.core.di.ticketinspection;

import android.os.Build;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import de.rendavia.core.ticketinspection.Api21BluetoothComm;
import de.rendavia.core.ticketinspection.BluetoothTicketInspectionManager;
import de.rendavia.core.ticketinspection.BluetoothTicketInspectionManagerImpl;
import de.rendavia.core.ticketinspection.InspectionBluetoothComm;
import de.rendavia.core.ticketinspection.NoopBluetoothComm;

import javax.inject.Provider;

@Module
public abstract class BluetoothTicketInspectionModule {

    @Binds
    abstract BluetoothTicketInspectionManager manager(BluetoothTicketInspectionManagerImpl impl);

    @Provides
    static InspectionBluetoothComm comm(Provider<Api21BluetoothComm> api21Provider) {
        // On API 21 or newer the provider builds Api21BluetoothComm; below that a new
        // NoopBluetoothComm is returned and the provider is never invoked, so Api21BluetoothComm
        // is not built on older devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? api21Provider.get() : new NoopBluetoothComm();
    }

}
