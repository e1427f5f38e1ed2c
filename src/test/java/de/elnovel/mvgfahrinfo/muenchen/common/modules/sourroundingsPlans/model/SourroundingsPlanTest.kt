/*
 * Exercises SurroundingsPlan, GeoPdfView and SurroundingsPlanUpdater while the backend rule is
 * running. A plan reports an update but is only fetched when downloadMediaAsset gets true. Its
 * content lands in a file named after the plan in the cache directory. A new SurroundingsPlan for
 * the same station then finds it in the store. One test makes the first file write fail and
 * expects the next refresh to write the file.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.model

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.api.TransitServerRule
import app.history.ServiceLocator2
import app.surroundings.SurroundingsPlanUpdater
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.pdf.GeoPdfView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.surroundingsPlans.model.SurroundingsPlan
import de.elnovel.mvgfahrinfo.muenchen.trip.TripActivity
import navigation.Screen
import navigation.ScreenNavigator.GeneralExtras
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SourroundingsPlanTest {
    @get:Rule val backend = TransitServerRule()

    @Test
    fun surroundingsPlanIsOfferedDownloadedAndShownAsPdf() {
        val extras = Bundle().apply { putSerializable(GeneralExtras.ScreenExtras.screenKey, Screen.TRIP_SEARCH) }
        val trip = Robolectric.buildActivity(TripActivity::class.java,
            Intent().putExtra(GeneralExtras.extrasKey, extras)).setup().get()

        // Marienplatz's station details: the plan is offered, then downloaded on the user's tap
        val plan = SurroundingsPlan("marienplatz", trip)
        // With false the plan only looks for an update: it reports one but has no asset yet.
        plan.downloadMediaAsset(false)
        assertTrue(plan.hasUpdate() && !plan.hasMediaAsset())
        plan.downloadMediaAsset(true)
        val pdfView = GeoPdfView(trip, Robolectric.buildAttributeSet().build())
        // The view gets the plan's URI first and its downloaded bytes second. The checks below
        // read its state after both calls.
        pdfView.setPdf(Uri.parse("http://pdf/marienplatz"))
        pdfView.setPdf(plan.getMediaAsset()!!.content!!)

        // The file written to the cache must begin with a PDF header.
        assertTrue(File(trip.cacheDir, "marienplatz").readText().startsWith("%PDF-1.4"))
        assertEquals(View.VISIBLE, pdfView.findViewById<View>(R.id.imageView).visibility)
        assertEquals(View.GONE, pdfView.findViewById<View>(R.id.loadButton).visibility)
        // on the next visit the plan comes from the app's store
        assertTrue(SurroundingsPlan("marienplatz", trip).hasMediaAsset())
        // After a full download there is nothing newer, so hasUpdate is false for the same
        // station.
        assertFalse(SurroundingsPlan("marienplatz", trip).hasUpdate())
    }

    @Test
    fun planWhoseFileCouldNotBeWrittenIsFetchedAgainOnTheNextRefresh() {
        val trip = Robolectric.buildActivity(TripActivity::class.java, Intent()).setup().get()
        // a downloaded plan that the server has changed since
        SurroundingsPlan("marienplatz", trip).downloadMediaAsset(true)
        val timetables = ServiceLocator2.getTimetables()
        // Changing the stored md5Hash makes the stored asset differ from the backend's, so a
        // refresh has something to fetch.
        timetables.save(timetables.findMediaAsset("umgebungsplaene", "marienplatz")!!.apply { md5Hash = "older" })
        // the first refresh cannot write the plan's file, the next one can
        val cacheFile = File(trip.cacheDir, "marienplatz")
        // A file created inside cacheDir/marienplatz turns that path into a directory, so writing
        // the plan there fails.
        File(cacheFile, "in-the-way").apply { parentFile!!.mkdirs() }.writeText("")
        SurroundingsPlanUpdater().refreshSurroundingPlans(true, trip)
        // With the directory gone the way is clear. The second refresh must still treat the plan
        // as changed for the file to appear.
        cacheFile.deleteRecursively()
        SurroundingsPlanUpdater().refreshSurroundingPlans(true, trip)

        assertTrue(cacheFile.isFile)
    }

    @Test
    fun offeredPlanShowsItsPreviewImage() {
        val trip = Robolectric.buildActivity(TripActivity::class.java, Intent()).setup().get()
        val pdfView = GeoPdfView(trip, Robolectric.buildAttributeSet().build())
        // as the station details offer a plan that is not downloaded yet
        pdfView.showPreview(R.drawable.pdf_preview, true)
        // Showing the preview must put a drawable on previewImageView.
        assertNotNull(pdfView.findViewById<ImageView>(R.id.previewImageView).drawable)
    }
}
