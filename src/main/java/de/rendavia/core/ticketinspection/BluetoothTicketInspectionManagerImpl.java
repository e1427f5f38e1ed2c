/*
 * Turns beacon sightings from an InspectionBluetoothComm into one LiveData of inspection data,
 * driven by the observer lifecycle. The first active observer starts a scan and subscribes to
 * BleStatusHelper; when the last one leaves, everything stops and the value is cleared. Sightings
 * are stored by beacon address, and the closest beacon with a positive distance decides what is
 * published. Delayed runnables on the injected Handler drop beacons not seen for 10 seconds, and
 * after 5 seconds of scanning they turn the loading state into a no-inspection result. Every entry
 * point calls setValue, so it must run on the main thread.
 */
package de.rendavia.core.ticketinspection;

import android.os.Handler;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import de.rendavia.common.time.TimeSource;
import de.rendavia.core.exception.RequiredFeatureException;
import de.rendavia.core.model.data.Resource;
import de.rendavia.core.model.ticketinspection.InspectionBeaconInfo;
import de.rendavia.core.model.ticketinspection.InspectionData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

public class BluetoothTicketInspectionManagerImpl implements BluetoothTicketInspectionManager, InspectionBluetoothComm.Callback {

    private static final long BEACON_TIMEOUT_MS = 1000 * 10; // 10 seconds
    private static final long SCAN_TIME_MS = 1000 * 5; // 5 seconds

    private final Handler mHandler;
    private final TimeSource mTimeSource;
    private final BleStatusHelper mBleStatusHelper;
    private final InspectionBluetoothComm mComm;
    private final Map<String, InspectionBeaconInfo> mBeacons = new HashMap<>();
    /**
     * -1 means no closest beacon is set; real distances are accepted only when above 0.
     */
    private double mCurrentClosestDistance = -1;
    private InspectionBeaconInfo mCurrentClosestInfo;

    private boolean mDidPostTimeout;
    /**
     * The mTimeSource time at which the current scan started; clearClosestBeacon uses it to choose
     * between loading and a final no-inspection result.
     */
    private long mScanStartTime;
    private boolean mIsScanActive;

    private final Runnable mBeaconTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // The flag is reset before postTimeoutRunnable, so the sweep posts itself again every
            // 10 seconds for as long as any beacon remains.
            mDidPostTimeout = false;
            timeoutBeacons();
            postTimeoutRunnable();
        }
    };

    private final Runnable mScanTimeReachedRunnable = new Runnable() {
        @Override
        public void run() {
            onScanTimeReached();
        }
    };

    private final Observer<List<RequiredFeatureException.Feature>> mDisabledFeatureObserver = new Observer<List<RequiredFeatureException.Feature>>() {
        @Override
        public void onChanged(List<RequiredFeatureException.Feature> featureList) {
            // A null or empty list means nothing required is off. A scan starts only if someone is
            // observing, and startScan ignores the call while a scan is running.
            if (featureList == null || featureList.isEmpty()) {
                if (mLiveInspectionData.hasActiveObservers()) {
                    startScan();
                }
            } else {
                // Some required features are disabled -> stop scan and pass the error downstream.
                Resource<InspectionData> currentResource = mLiveInspectionData.getValue();
                InspectionData data = (currentResource == null) ? null : currentResource.getValue();
                mLiveInspectionData.setValue(Resource.error(new RequiredFeatureException(featureList), data));
                stopScan();
            }
        }
    };

    private final MutableLiveData<Resource<InspectionData>> mLiveInspectionData = new MutableLiveData<Resource<InspectionData>>() {
        @Override
        protected void onActive() {
            super.onActive();
            // observeForever delivers the current feature list at once: an empty list then finds
            // the scan already running, while disabled features stop it and post the error.
            startScan();
            mBleStatusHelper.disabledSettings().observeForever(mDisabledFeatureObserver);
        }

        @Override
        protected void onInactive() {
            // Clearing the value keeps the next observer from seeing results of an earlier
            // session.
            setValue(null);
            mBleStatusHelper.disabledSettings().removeObserver(mDisabledFeatureObserver);
            stopScan();

            super.onInactive();
        }
    };

    @Inject
    BluetoothTicketInspectionManagerImpl(
            InspectionBluetoothComm comm,
            BleStatusHelper bleStatusHelper,
            @Named("main") Handler handler,
            TimeSource timeSource
    ) {
        mComm = comm;
        mBleStatusHelper = bleStatusHelper;
        mHandler = handler;
        mTimeSource = timeSource;

        mComm.setCallback(this);
    }

    @Override
    public LiveData<Resource<InspectionData>> inspectionData() {
        return mLiveInspectionData;
    }

    @Override
    public void onScanResult(InspectionBeaconInfo inspectionBeaconInfo) {
        // A repeat sighting of an address replaces the earlier entry, which refreshes its time for
        // the timeout sweep.
        mBeacons.put(inspectionBeaconInfo.getBeaconAddress(), inspectionBeaconInfo);

        double distance = inspectionBeaconInfo.getDistance();
        // Example: with the closest at 3.0, a sighting at 2.5 becomes the new closest and is
        // published, while 4.0 or a non-positive distance is only stored.
        if (distance > 0 && (mCurrentClosestDistance < 0 || distance < mCurrentClosestDistance)) {
            setClosestBeacon(inspectionBeaconInfo, distance);
        }

        postTimeoutRunnable();
    }

    @Override
    public void onScanError(Throwable throwable) {
        // Unlike stopScan, this does not call mComm.stopScan; it resets local state and cancels
        // both runnables, and the published error carries no earlier data.
        clearBeaconData();
        cleanupScan();

        mLiveInspectionData.setValue(Resource.error(throwable, null));
    }

    @Override
    public void refresh() {
        startScan();
    }

    private void timeoutBeacons() {
        String currentClosestId = (mCurrentClosestInfo == null) ? null : mCurrentClosestInfo.getBeaconAddress();
        boolean hadItemsRemoved = false;

        long now = mTimeSource.getMillis();
        for (Iterator<InspectionBeaconInfo> iterator = mBeacons.values().iterator(); iterator.hasNext(); ) {
            InspectionBeaconInfo beaconInfo = iterator.next();

            // A beacon expires once it is more than 10 seconds old: seen at 1_000, it is removed
            // at 11_001 but kept at 11_000.
            if (beaconInfo.getTime() + BEACON_TIMEOUT_MS < now) {
                iterator.remove();
                // hadItemsRemoved is set only when the removed beacon was the current closest;
                // other removals leave what is published unchanged.
                if (currentClosestId != null && currentClosestId.equals(beaconInfo.getBeaconAddress())) {
                    hadItemsRemoved = true;
                }
            }
        }

        if (hadItemsRemoved) {
            findClosestBeacon();
        }
    }

    private void postTimeoutRunnable() {
        // Nothing is scheduled while the map is empty, so the sweep stops once all beacons are
        // gone and starts again with the next sighting.
        if (!mDidPostTimeout && !mBeacons.isEmpty()) {
            mDidPostTimeout = true;
            mHandler.postDelayed(mBeaconTimeoutRunnable, BEACON_TIMEOUT_MS);
        }
    }

    private void findClosestBeacon() {
        InspectionBeaconInfo closestInfo = null;
        double closestDistance = -1;
        for (InspectionBeaconInfo beaconInfo : mBeacons.values()) {
            double distance = beaconInfo.getDistance();
            // As in onScanResult, only beacons with a positive distance are considered.
            if (distance > 0 && (closestDistance < 0 || distance < closestDistance)) {
                closestInfo = beaconInfo;
                closestDistance = distance;
            }
        }

        // closestInfo is null only when no beacon with a positive distance is left.
        if (closestInfo == null) {
            clearClosestBeacon();
        } else {
            setClosestBeacon(closestInfo, closestDistance);
        }
    }

    private void clearClosestBeacon() {
        mCurrentClosestInfo = null;
        mCurrentClosestDistance = -1;

        // This happens if there is no closest beacon: If the scan time passed, post no inspection result, otherwise
        // post a loading state.
        if (mTimeSource.getMillis() > mScanStartTime + SCAN_TIME_MS) {
            mLiveInspectionData.setValue(Resource.success(InspectionData.noInspection()));
        } else {
            mLiveInspectionData.setValue(Resource.loading(InspectionData.noInspection()));
        }
    }

    private void setClosestBeacon(InspectionBeaconInfo beaconInfo, double distance) {
        mCurrentClosestInfo = beaconInfo;
        mCurrentClosestDistance = distance;

        // This happens if there is a new closest beacon.
        mLiveInspectionData.setValue(Resource.success(beaconInfo.getInspectionData()));
    }

    private void onScanTimeReached() {
        if (mCurrentClosestInfo == null) {
            mLiveInspectionData.setValue(Resource.success(InspectionData.noInspection()));
        }
    }

    private void startScan() {
        if (mIsScanActive) {
            return;
        }

        // mIsScanActive is set only on success; with Api21BluetoothComm, a false return has
        // already reported the reason through onScanError.
        if (mComm.startScan()) {
            mIsScanActive = true;
            mScanStartTime = mTimeSource.getMillis();
            mHandler.postDelayed(mScanTimeReachedRunnable, SCAN_TIME_MS);
            mLiveInspectionData.setValue(Resource.loading(InspectionData.noInspection()));
        }
    }

    private void stopScan() {
        if (mIsScanActive) {
            mComm.stopScan();
            clearBeaconData();
            cleanupScan();
        }
    }

    private void clearBeaconData() {
        mBeacons.clear();
        mCurrentClosestInfo = null;
        mCurrentClosestDistance = -1;
    }

    private void cleanupScan() {
        // Removing both runnables stops an old timeout or scan-time callback from firing during a
        // later scan.
        mHandler.removeCallbacks(mBeaconTimeoutRunnable);
        mHandler.removeCallbacks(mScanTimeReachedRunnable);
        mDidPostTimeout = false;
        mIsScanActive = false;
    }
}
