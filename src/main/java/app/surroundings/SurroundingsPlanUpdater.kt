/*
 * Keeps cached surroundings plans, stored as "umgebungsplaene" assets, in step with the server.
 * refreshSurroundingPlans fetches the plan list and maps each plan to a MediaAsset. For each
 * cached asset whose title matches a plan id but whose md5 hash differs, it calls
 * loadAndCachePlan. That call downloads the plan, rewrites its cache file and saves the new asset.
 * Plans that are not already cached are not downloaded here. Fetch errors are logged and, if
 * enabled, sent to Crashlytics.
 */
package app.surroundings

import android.content.Context
import api.surroundingplan.SurroundingPlanClient
import app.history.ServiceLocator2
import app.surroundingplan.SurroundingPlanMapper
import timber.log.Timber
import app.prefs.AppPreferences
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.elnovel.mvgfahrinfo.muenchen.client.surroundingplan.dto.SurroundingPlan
import de.elnovel.mvgfahrinfo.muenchen.common.modules.surroundingsPlans.model.MediaAsset
import de.elnovel.mvgfahrinfo.muenchen.common.modules.surroundingsPlans.model.SurroundingsPlan

class SurroundingsPlanUpdater {

  private val client = SurroundingPlanClient()

  /**
   * Returns true even when the plan comes back without content and nothing is written; it returns
   * false only when an exception is caught.
   */
  private fun loadAndCachePlan(title: String, useWorldValues: Boolean, context: Context): Boolean {
    try {
      val plan = client.fetchSurroundingPlan(title, useWorldValues, true)
      if (plan?.content != null && !plan.content.isEmpty()) {
        val mediaAsset = SurroundingPlanMapper.toMediaAsset(plan, "umgebungsplaene")
        val cacheFile = SurroundingsPlan(title, context)
        // The old file is removed first, so the new content replaces it rather than being added to
        // it.
        cacheFile.deleteCacheFile()
        cacheFile.writeToCacheFile(plan.content)
        // Stored only once the file is written, so a failed write keeps the old hash and the plan
        // is fetched again on the next refresh.
        ServiceLocator2.getTimetables().save(mediaAsset)
      }
      return true
    } catch (e: Exception) {
      val msg = "Failed to load surroundingplan: " + e.message
      Timber.e(msg)
      if (AppPreferences.isFabricEnabled(context)) {
        FirebaseCrashlytics.getInstance().recordException(RuntimeException(msg, e))
      }
    }
    return false
  }

  fun refreshSurroundingPlans(useWorldValues: Boolean, context: Context) {
    val cachedPlans: List<MediaAsset> = ServiceLocator2.getTimetables()
      .getAssets("umgebungsplaene")
    var updatedPlans: List<SurroundingPlan>? = null
    try {
      updatedPlans = client.fetchSurroundingPlans(useWorldValues)
    } catch (e: Exception) {
      val msg = "Failed to load surroundingplans: " + e.message
      Timber.e(msg)
      if (AppPreferences.isFabricEnabled(context)) {
        FirebaseCrashlytics.getInstance().recordException(RuntimeException(msg, e))
      }
    }
    // A failed or empty list fetch leaves every cached plan as it is.
    if (updatedPlans == null || updatedPlans.isEmpty()) return
    // Keyed by plan id, the cached assets' title, so a later plan with the same id replaces an
    // earlier one.
    val updatedMap: MutableMap<String, MediaAsset> = HashMap()
    for (plan in updatedPlans) {
      val mediaAsset = SurroundingPlanMapper.toMediaAsset(plan, "umgebungsplaene")
      updatedMap[plan.planId] = mediaAsset
    }
    // For example, cached "A" with hash x and server "A" with hash y is reloaded, while a cached
    // "B" that is missing from the server list is kept.
    for (cachedPlan in cachedPlans) {
      if (updatedMap.containsKey(cachedPlan.title)
        && cachedPlan.md5Hash != updatedMap[cachedPlan.title]!!.md5Hash
      ) {
        loadAndCachePlan(cachedPlan.title, useWorldValues, context)
      }
    }
  }
}
