/*
 * Compares the device's API level from Build.VERSION.SDK_INT with a given version code; both
 * comparisons are strict, so an equal level yields false.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.os.Build

object AndroidVersion {

    val isGingerbreadMR1: Boolean
        get() = Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1

    fun isNewerThan(versionCodeNumber: Int): Boolean {
        return Build.VERSION.SDK_INT > versionCodeNumber
    }

    fun isEarlierThan(versionCodeNumber: Int): Boolean {
        return Build.VERSION.SDK_INT < versionCodeNumber
    }
}
