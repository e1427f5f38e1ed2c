/*
 * Downloads the media asset of one surroundings plan in the background. It then notifies the
 * station-details fragment on the main thread, passing whether content was requested.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.tasks

import android.os.AsyncTask
import de.elnovel.mvgfahrinfo.muenchen.common.modules.sourroundingsPlans.model.SourroundingsPlan
import de.elnovel.mvgfahrinfo.muenchen.trip.fragments.TripResultStationDetailsFragment
import timber.log.Timber

class SourroundingsPlanTask(private val withContent: Boolean, private val tripResultStationDetailsFragment: TripResultStationDetailsFragment) : AsyncTask<SourroundingsPlan, Void, Boolean>() {

    companion object {
        private val TAG = SourroundingsPlanTask::class.java.name
    }

    /**
     * Only the first plan is processed; with no argument it returns false.
     */
    override fun doInBackground(vararg sourroundingsPlans: SourroundingsPlan): Boolean? {
        if (sourroundingsPlans.isEmpty()) {
            return false
        }
        val sourroundingsPlan = sourroundingsPlans[0]
        try {
            sourroundingsPlan.downloadMediaAsset(withContent)
        } catch (e: Exception) {
            Timber.d("Failed to download sourroundings plan ${sourroundingsPlan.planID}")
        }

        return true
    }

    /**
     * The fragment is notified whatever the result, including after a failed download.
     */
    override fun onPostExecute(aBoolean: Boolean?) {
        super.onPostExecute(aBoolean)
        tripResultStationDetailsFragment.notifySourroundingsPlanDownloaded(withContent)
    }
}
