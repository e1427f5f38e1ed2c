/*
 * Scans for Bluetooth LE advertisements that carry the ticket-inspection service UUID in their
 * manufacturer data, and reports each decoded beacon, or a failure, to the registered Callback.
 * startScan checks location permission, then the Bluetooth adapter, then the location setting; it
 * reports the first one missing through onScanError and returns false. Otherwise it starts a
 * balanced-mode scan filtered by createScanFilter, and results pass from mScanCallback through
 * handleResult. setCallback must be called before startScan, because every error and result path
 * calls mCallback directly.
 */
package de.rendavia.core.ticketinspection;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.content.ContextCompat;

import de.rendavia.common.CollectionUtils;
import de.rendavia.common.SettingsUtils;
import de.rendavia.core.exception.MissingPermissionException;
import de.rendavia.core.exception.RequiredFeatureException;
import de.rendavia.core.model.ticketinspection.InspectionBeaconInfo;

import java.nio.ByteBuffer;
import java.util.List;

import javax.inject.Inject;

public class Api21BluetoothComm implements InspectionBluetoothComm {

    private static final String TAG = Api21BluetoothComm.class.getSimpleName();

    /**
     * The same callback object is used by startScan and stopScan, since stopScan can only cancel a
     * scan started with this same instance.
     */
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            handleResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            for (ScanResult result : results) {
                handleResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            Log.e(TAG, "onScanFailed: " + errorCode);
            // The platform error code is wrapped so receivers can read it through getErrorCode.
            mCallback.onScanError(new BleScanFailedException(errorCode));
        }
    };

    private final Context mContext;
    /**
     * Looked up on the first startScan and then kept; stays null while no BluetoothManager or
     * adapter is available.
     */
    private BluetoothAdapter mAdapter;
    private BluetoothLeScanner mBluetoothLeScanner;
    private Callback mCallback;

    @Inject
    Api21BluetoothComm(Context context) {
        mContext = context;
    }

    @Override
    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean startScan() {
        // Check permissions
        if (ContextCompat.checkSelfPermission(mContext,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            mCallback.onScanError(new MissingPermissionException(Manifest.permission.ACCESS_FINE_LOCATION));
            return false;
        }

        // Check if bluetooth is enabled
        if (mAdapter == null) {
            BluetoothManager bluetoothManager =
                    (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
            mAdapter = (bluetoothManager == null) ? null : bluetoothManager.getAdapter();
        }

        // A missing adapter and a switched-off adapter are both reported as the BLUETOOTH feature
        // being unavailable.
        if (mAdapter == null || !mAdapter.isEnabled()) {
            mCallback.onScanError(new RequiredFeatureException(RequiredFeatureException.Feature.BLUETOOTH));
            return false;
        }

        // Check location
        if (!SettingsUtils.isLocationEnabled(mContext)) {
            mCallback.onScanError(new RequiredFeatureException(RequiredFeatureException.Feature.LOCATION));
            return false;
        }

        // Fetched again on every start that gets this far, after the adapter is known to be
        // enabled.
        mBluetoothLeScanner = mAdapter.getBluetoothLeScanner();

        List<ScanFilter> scanFilters = CollectionUtils.mkList(
                createScanFilter()
        );

        ScanSettings scanSettings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                .build();

        mBluetoothLeScanner.startScan(scanFilters, scanSettings, mScanCallback);
        return true;
    }

    @Override
    public void stopScan() {
        if (mBluetoothLeScanner == null) {
            return;
        }
        // Returns without stopping if no scan was ever started or the adapter is now off.
        if (mAdapter == null || !mAdapter.isEnabled()) {
            return;
        }
        mBluetoothLeScanner.stopScan(mScanCallback);
    }

    private ScanFilter createScanFilter() {
        // The filter bytes are two prefix bytes followed by the 16 UUID bytes, most significant
        // half first, in ByteBuffer's default big-endian order.
        ByteBuffer manufacturerData = ByteBuffer.allocate(2 // prefix
                + 16); // UUID
        manufacturerData.putShort((short) 0);
        manufacturerData.putLong(InspectionBeaconUtils.UUID_TICKET_INSPECTION_SERVICE.getMostSignificantBits());
        manufacturerData.putLong(InspectionBeaconUtils.UUID_TICKET_INSPECTION_SERVICE.getLeastSignificantBits());

        ByteBuffer mask = ByteBuffer.allocate(2 // prefix mask (ignored)
                + 16); // UUID mask
        // A zero mask on the first two bytes makes the filter ignore them, and the all-ones mask
        // on the next 16 bytes requires an exact UUID match.
        mask.putShort((short) 0);
        mask.putLong(0xFFFF_FFFF_FFFF_FFFFL);
        mask.putLong(0xFFFF_FFFF_FFFF_FFFFL);

        // Matches only manufacturer id 76, the same id handleResult reads back.
        return new ScanFilter.Builder()
                .setManufacturerData(76, manufacturerData.array(), mask.array())
                .build();
    }

    private void handleResult(ScanResult result) {
        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null) {
            return;
        }

        byte[] manufacturerSpecificData = scanRecord.getManufacturerSpecificData(76);
        // Records shorter than 23 bytes are dropped before any parsing.
        if (manufacturerSpecificData == null || manufacturerSpecificData.length < 23) {
            return;
        }

        ByteBuffer data = ByteBuffer.wrap(manufacturerSpecificData);
        // Both reads share one buffer, so the magic check must run before the record is read from
        // it.
        if (!InspectionBeaconUtils.consumeInspectionMagic(data)) {
            return;
        }

        InspectionBeaconRecord inspectionBeaconRecord = InspectionBeaconUtils.consumeInspectionData(data);
        if (inspectionBeaconRecord == null) {
            return;
        }
        // Timestamp nanoseconds become milliseconds, e.g. 12_345_678_000 ns gives 12_345 ms, and
        // the manager's timeout sweep compares this value with its own clock.
        InspectionBeaconInfo inspectionInfo = InspectionBeaconInfo.builder()
                .beaconAddress(result.getDevice().getAddress())
                .inspectionData(inspectionBeaconRecord.toInspectionData())
                .rssi(result.getRssi())
                .txPower(inspectionBeaconRecord.getTxPower())
                .time(result.getTimestampNanos() / 1_000_000)
                .build();

        mCallback.onScanResult(inspectionInfo);
    }
}
