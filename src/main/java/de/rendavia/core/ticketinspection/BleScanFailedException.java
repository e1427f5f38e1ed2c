/*
 * Unchecked exception carrying the error code the BLE scanner passed to onScanFailed.
 */
package de.rendavia.core.ticketinspection;

public class BleScanFailedException extends RuntimeException {
    private final int mErrorCode;

    public BleScanFailedException(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
