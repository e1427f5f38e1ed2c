/*
 * Stands in for the scan interface when Bluetooth is unavailable: startScan reports a
 * RequiredFeatureException for BLUETOOTH to the callback and returns false, and stopScan does
 * nothing.
 */
package de.rendavia.core.ticketinspection;

import de.rendavia.core.exception.RequiredFeatureException;

/**
 * Bluetooth-Instanz, wenn Bluetooth-Zugriff nicht vorhanden ist und entsprechender Error als Antwort geliefert wird
 */
public class NoopBluetoothComm implements InspectionBluetoothComm {

    private Callback mCallback;

    @Override
    public boolean startScan() {
        // setCallback must run first, because with no callback set this call throws
        // NullPointerException.
        mCallback.onScanError(new RequiredFeatureException(RequiredFeatureException.Feature.BLUETOOTH));
        return false;
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void stopScan() {
    }

    @SuppressWarnings("WeakerAccess")
    @Override
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

}
