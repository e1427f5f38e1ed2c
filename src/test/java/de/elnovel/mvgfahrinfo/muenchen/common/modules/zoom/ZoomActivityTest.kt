/*
 * Opens ZoomActivity from a TripActivity through ScreenNavigator.openZoomMap and polls the main
 * looper until the plan image has loaded. It then taps a pin and reads the title and message of
 * the popup that opens. A second test asks for a station id with no data. It expects an error
 * dialog whose positive button finishes the activity.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.zoom

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import app.api.TransitServerRule
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.modules.zoom.views.ZoomTouchImageView
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import navigation.Screen
import navigation.ScreenNavigator
import navigation.ScreenNavigator.GeneralExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The plan's texts as a German device shows them (the stand-in's station data is German). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de")
class ZoomActivityTest {
    @get:Rule val backend = TransitServerRule()

    @Test
    fun zoomPlanShowsTheStationsElevatorsAndEscalatorsWithTheirStatus() {
        val extras = Bundle().apply { putSerializable(GeneralExtras.ScreenExtras.screenKey, Screen.TRIP_SEARCH) }
        val trip = Robolectric.buildActivity(TripActivity::class.java,
            Intent().putExtra(GeneralExtras.extrasKey, extras)).setup().get()
        // the zoom item of Marienplatz's station details
        ScreenNavigator.openZoomMap(trip, 3, arrayOf(3))
        val zoom = Robolectric.buildActivity(ZoomActivity::class.java, shadowOf(trip).nextStartedActivity).setup().get()

        var plan: ZoomTouchImageView? = null
        // The image loads in the background, so this polls up to 100 rounds of 50 ms.
        // return@repeat only ends the current round: later rounds still run the looper and the
        // check, then end at once.
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            plan = zoom.findViewById(R.id.zoomImageView)
            if (plan?.drawable != null) return@repeat
            Thread.sleep(50)
        }
        assertEquals("Marienplatz", zoom.supportActionBar!!.title)

        // a tap on the escalator's pin (plan position 120, 80)
        val at = plan!!.bitmapToTouchPoint(120f, 80f)
        val time = SystemClock.uptimeMillis()
        // A down and an up at the same point, 50 ms apart, make a tap.
        plan.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at.x, at.y, 0))
        plan.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, at.x, at.y, 0))
        // The popup is opened in posted work, so the looper runs before it is read.
        shadowOf(Looper.getMainLooper()).idle()

        // The latest popup window shown anywhere in the app.
        val popup = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
        assertEquals("Rolltreppe Rolltreppe Sperrengeschoss", popup.findViewById<TextView>(R.id.title).text.toString())
        assertTrue(popup.findViewById<TextView>(R.id.message).text.toString().contains("Status: außer Betrieb"))
    }

    @Test
    fun unknownStationClosesWithAnError() {
        val extras = Bundle().apply { putSerializable(GeneralExtras.ScreenExtras.screenKey, Screen.TRIP_SEARCH) }
        val trip = Robolectric.buildActivity(TripActivity::class.java,
            Intent().putExtra(GeneralExtras.extrasKey, extras)).setup().get()
        // Given the expected error, this id must be one the backend has no station data for.
        ScreenNavigator.openZoomMap(trip, 99, arrayOf(99))
        val zoom = Robolectric.buildActivity(ZoomActivity::class.java, shadowOf(trip).nextStartedActivity).setup().get()

        var dialog: android.app.AlertDialog? = null
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idle()
            dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()
            // Waits for a dialog that has a message, not just any dialog.
            if (dialog != null && !shadowOf(dialog).message.isNullOrEmpty()) return@repeat
            Thread.sleep(50)
        }
        assertEquals("Die Haltestellendaten konnten nicht geladen werden.",
            shadowOf(dialog).message.toString())
        // The positive button must close the zoom screen once the looper has run.
        dialog!!.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(zoom.isFinishing)
    }
}
