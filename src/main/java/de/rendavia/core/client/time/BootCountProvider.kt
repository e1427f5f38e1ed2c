/*
 * Reads the device boot count from global settings, giving 0 when the setting does not exist.
 */
package de.rendavia.core.client.time

import android.content.Context
import android.provider.Settings

import javax.inject.Inject

class BootCountProvider @Inject constructor(val context: Context) {
    fun getBootCount(): Int {
        // The count stays 0 if SettingNotFoundException is thrown.
        var bootCount = 0
        try {
            bootCount = Settings.Global.getInt(context.contentResolver, Settings.Global.BOOT_COUNT)
        } catch (e: Settings.SettingNotFoundException) {
            // can happen
        }
        return bootCount
    }
}
