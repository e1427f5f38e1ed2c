/*
 * Reads the device model, Android release string and build display label from android.os.Build.
 */
package de.cydenor.etmo.api

import android.os.Build

class RuntimeInformation {

    fun getDeviceModel(): String {
        return Build.MODEL
    }

    fun getAndroidVersionRelease(): String {
        return Build.VERSION.RELEASE
    }

    fun getBuildDisplay(): String {
        return Build.DISPLAY
    }
}
