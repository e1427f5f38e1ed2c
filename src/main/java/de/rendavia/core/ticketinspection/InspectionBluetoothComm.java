package de.rendavia.core.ticketinspection;

import de.rendavia.core.model.ticketinspection.InspectionBeaconInfo;

/**
 * Scanning backend. Results and errors come back only through the callback, so set it before
 * startScan().
 */
public interface InspectionBluetoothComm {

    /**
     * Startet den Bluetooth-Scan
     *
     * @return true, wenn der Scan gestartet wurde (nicht, ob er gelaufen ist)
     */
    boolean startScan();

    /**
     * Stoppt den Bluetooth-Scan
     */
    void stopScan();

    /**
     * Callback setzen
     *
     * @param callback Callback-Instanz
     */
    void setCallback(Callback callback);

    /**
     * Receives scan outcomes from an InspectionBluetoothComm.
     */
    interface Callback {

        /**
         * Inspection-Beacon gefunden
         *
         * @param data Gescannte Daten
         */
        void onScanResult(InspectionBeaconInfo data);

        /**
         * Fehler waehrend des Scans
         *
         * @param error Aufgetretener Fehler
         */
        void onScanError(Throwable error);

    }
}
