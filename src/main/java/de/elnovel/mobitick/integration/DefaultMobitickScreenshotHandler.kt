package de.elnovel.mobitick.integration

import android.graphics.Bitmap
import android.view.View
import de.elnovel.mobitick.api.MobitickScreenshotHandler

/**
 * Returns the root view's bitmap for each screenshot request; rootView is evaluated again on every
 * call.
 */
class DefaultMobitickScreenshotHandler(
    private val rootView: () -> View
): MobitickScreenshotHandler {
    override fun getScreenshot(): Bitmap {
        return rootView().bitmap
    }
}
