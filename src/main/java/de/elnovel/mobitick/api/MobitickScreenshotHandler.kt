package de.elnovel.mobitick.api

import android.graphics.Bitmap

interface MobitickScreenshotHandler {
    /** A capture of the current screen. */
    fun getScreenshot(): Bitmap
}
