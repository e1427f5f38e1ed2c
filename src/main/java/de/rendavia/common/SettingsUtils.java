/*
 * Reports whether device location is switched on. Before KitKat it checks the location providers;
 * from KitKat on it reads the secure location-mode setting.
 */
package de.rendavia.common;

import android.content.Context;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;

public class SettingsUtils
{
    public static boolean isLocationEnabled(Context context)
    {
        // Before KitKat, location counts as on if either the GPS or the network provider is
        // enabled; a missing LocationManager gives false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
        {
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            return locationManager != null
                    && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        }

        try
        {
            // Any mode other than off counts as enabled. If the setting cannot be found, the
            // method falls through and returns false.
            int locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
        catch (Settings.SettingNotFoundException e)
        {
            e.printStackTrace();
        }

        return false;
    }
}
