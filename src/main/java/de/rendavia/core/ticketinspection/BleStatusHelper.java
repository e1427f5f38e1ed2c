/*
 * Publishes, as LiveData, the list of required features (Bluetooth, location) that are currently
 * switched off. While the LiveData has active observers, a broadcast receiver listens for
 * Bluetooth state changes and for location mode or provider changes, and recomputes the list. When
 * the last observer leaves, the receiver is unregistered. The list starts empty and is replaced
 * only when its contents change, so observers get one update for each real change.
 */
package de.rendavia.core.ticketinspection;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Build;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import de.rendavia.common.CollectionUtils;
import de.rendavia.common.SettingsUtils;
import de.rendavia.core.exception.RequiredFeatureException;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Helper class to monitor the required settings for bluetooth scanning.
 */
class BleStatusHelper {

    /**
     * Shared initial value; an empty list means nothing required is disabled.
     */
    private final static List<RequiredFeatureException.Feature> EMPTY_FEATURES = CollectionUtils.mkList();
    private final Context mContext;

    private final MutableLiveData<List<RequiredFeatureException.Feature>> mDisabledSettings = new MutableLiveData<List<RequiredFeatureException.Feature>>() {
        @Override
        protected void onActive() {
            super.onActive();

            // The state is recomputed as soon as the LiveData becomes active, because settings may
            // have changed while no receiver was registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                registerReceiver();
                updateSettingsState();
            }
        }

        @Override
        protected void onInactive() {
            unregisterReceiver();
            super.onInactive();
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return;
            }

            String action = intent.getAction();

            // Each of the three listed actions triggers a full recheck rather than a read of the
            // intent extras; other actions are ignored.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) ||
                    LocationManager.MODE_CHANGED_ACTION.equals(action) ||
                    LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
                updateSettingsState();
            }
        }
    };

    @Inject
    BleStatusHelper(Context context) {
        mContext = context;
        // Set before any observer attaches, so the first observer receives an empty list at once
        // instead of waiting for a value.
        mDisabledSettings.setValue(EMPTY_FEATURES);
    }

    public LiveData<List<RequiredFeatureException.Feature>> disabledSettings() {
        return mDisabledSettings;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private void registerReceiver() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            // MODE_CHANGED_ACTION exists only from KitKat on, so older versions rely on
            // PROVIDERS_CHANGED_ACTION alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                filter.addAction(LocationManager.MODE_CHANGED_ACTION);
            }
            filter.addAction(LocationManager.PROVIDERS_CHANGED_ACTION);

            mContext.registerReceiver(mReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        mContext.unregisterReceiver(mReceiver);
    }

    private void updateSettingsState() {
        // Entries are added BLUETOOTH first, then LOCATION, which matters because the equality
        // check below depends on order.
        List<RequiredFeatureException.Feature> disabledRequirements = new ArrayList<>();

        if (!isBluetoothEnabled()) {
            disabledRequirements.add(RequiredFeatureException.Feature.BLUETOOTH);
        }
        if (!isLocationEnabled()) {
            disabledRequirements.add(RequiredFeatureException.Feature.LOCATION);
        }

        // List equality compares elements in order. For example, a fresh [] equals EMPTY_FEATURES,
        // so a recheck with nothing disabled publishes nothing, while [BLUETOOTH] after [] is
        // published.
        if (!disabledRequirements.equals(mDisabledSettings.getValue())) {
            mDisabledSettings.setValue(disabledRequirements);
        }
    }

    private boolean isLocationEnabled() {
        return SettingsUtils.isLocationEnabled(mContext);
    }

    private boolean isBluetoothEnabled() {
        BluetoothManager bluetoothManager =
                (BluetoothManager) mContext.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = (bluetoothManager == null) ? null : bluetoothManager.getAdapter();

        return adapter == null || adapter.isEnabled();
    }
}
