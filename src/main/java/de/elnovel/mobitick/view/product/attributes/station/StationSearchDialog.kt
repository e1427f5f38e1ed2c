/*
 * Shows the station search full-screen in a light, title-less, cancelable dialog with its own
 * window animation; show fills it with a search view whose close action is dismiss.
 */
package de.elnovel.mobitick.view.product.attributes.station

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Build
import android.view.Window
import android.view.WindowManager
import de.elnovel.mobitick.R

class StationSearchDialog(context: Context) :
    Dialog(context, android.R.style.Theme_DeviceDefault_Light_NoActionBar) {

    init {
        initStationSearch()
    }

    @SuppressLint("Deprecation")
    private fun initStationSearch() {
        // Runs from init, before show sets any content, because window features must be requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(true)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            window?.setDecorFitsSystemWindows(true);
        }
        window?.attributes?.windowAnimations = R.style.MTStationSearchDialogAnimation
    }

    internal fun show(
        stationSearchContext: StationSearchContext
    ) {
        // The view always gets a back button and dismiss as its close action, replacing those in
        // the given context.
        setContentView(
            StationSearchViewImpl(
                context, null, stationSearchContext.copy(
                    showBack = true,
                    onClose = { dismiss() }
                )
            )
        )
        show()
    }
}
