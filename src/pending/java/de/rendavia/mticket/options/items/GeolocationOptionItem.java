/*
 * A checkbox item for finding stations by location, tied to the CHECKBOX_STATION_GEOLOCATION
 * preference. update ticks it only when that preference is set and coarse location permission is
 * granted, and onAction acts on the state that update last saw. Unticking stores false. Ticking
 * first checks the runtime permission on Android 6.0 and later and offers a dialog when it is
 * missing. It then stores true and, if neither GPS nor network location is on, offers to open the
 * system location settings.
 */
package de.rendavia.mticket.options.items;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import de.rendavia.android.libesp.MobileShopPrefKey;
import de.rendavia.android.libesp.PreferenceStore;
import de.rendavia.mticket.buyticket.location.LocationSettingsIntents;
import de.rendavia.mticket.options.BaseOptionFragment;
import de.tickeos.mobile.android.R;

public class GeolocationOptionItem extends BaseOptionItem
{
    private static final String TAG = GeolocationOptionItem.class.getSimpleName();

    /**
     * Set only by update, which the adapter calls before each draw; it is false until then.
     */
    private boolean mChecked;
    private final BaseOptionFragment mFragment;

    public GeolocationOptionItem(Context context, BaseOptionFragment fragment)
    {
        super(context, context.getString(R.string.tickeos_option_gps_location),
                context.getString(R.string.tickeos_option_gps_location_description));
        mFragment = fragment;
    }

    @Override
    public void onAction(BaseOptionFragment owner)
    {
        if (mChecked)
        {
            PreferenceStore.putValue(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, false);
            // Refreshes the list so the adapter redraws the box from the new state.
            owner.notifyListChanged();
        }
        else
        {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                // Below Android 6.0 permissions are granted at install, so no runtime check is
                // made.
                if (!checkLocationPermsission())
                {
                    showPermissionDialog();
                    // Returns without storing or refreshing; the dialog's buttons decide what
                    // happens next.
                    return;
                }
            }

            PreferenceStore.putValue(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true);
            owner.notifyListChanged();

            // Runs after the preference is stored, so declining to open the settings keeps the
            // option ticked.
            checkGpsEnabled();
        }
    }

    private boolean checkLocationPermsission()
    {
        return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void checkGpsEnabled()
    {
        if (!isProviderEnabled())
        {
            showGpsDialog();
        }
    }

    private boolean isProviderEnabled()
    {
        LocationManager manager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);

        // Either provider counts as enabled.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private void showPermissionDialog()
    {
        DialogInterface.OnClickListener buttonsListener = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // Set and Settings both store true, while Cancel leaves the preference as it was.
                // Until the permission is granted, update still shows the box unticked.
                boolean disableOption = (which != DialogInterface.BUTTON_NEGATIVE);
                if (disableOption)
                {
                    PreferenceStore.putValue(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true);
                }

                switch (which)
                {
                case DialogInterface.BUTTON_POSITIVE:
                    // Asks for the permission through the fragment passed to the constructor.
                    mFragment.requestPermissions(new String[] { Manifest.permission.ACCESS_COARSE_LOCATION });
                    break;

                case DialogInterface.BUTTON_NEGATIVE:
                    break;

                case DialogInterface.BUTTON_NEUTRAL:
                    // Opens the settings screen built by LocationSettingsIntents.
                    mFragment.startActivity(LocationSettingsIntents.createSettingsIntent(getContext()));
                    break;
                }
            }
        };

        new AlertDialog.Builder(getContext())
                .setTitle(R.string.tickeos_title_need_permission_location)
                .setMessage(R.string.tickeos_msg_permission_required_findlocationstation)
                .setNegativeButton(R.string.dialog_cancel, buttonsListener)
                .setNeutralButton(R.string.dialog_settings, buttonsListener)
                .setPositiveButton(R.string.dialog_set, buttonsListener)
                .show();
    }

    private void showGpsDialog()
    {
        // The cancel button has no listener and only closes the dialog; the other button opens the
        // system location source settings.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.dialog_gps_disabled_title)
                .setMessage(R.string.dialog_gps_disabled_msg)
                .setNegativeButton(R.string.dialog_cancel, null)
                .setPositiveButton(R.string.dialog_settings, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getContext().startActivity(intent);
                    }
                })
                .show();
    }

    @Override
    public void update()
    {
        // Example: an unset preference reads as true, so the box is then ticked exactly when the
        // permission is granted.
        mChecked = PreferenceStore.getBoolean(getContext(), MobileShopPrefKey.CHECKBOX_STATION_GEOLOCATION, true)
                && checkLocationPermsission();
    }

    @Override
    public int getCheckboxState()
    {
        return mChecked ? CHECK_CHECKED : CHECK_UNCHECKED;
    }
}
