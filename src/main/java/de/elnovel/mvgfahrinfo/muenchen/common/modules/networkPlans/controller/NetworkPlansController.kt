/*
 * Seeds the network plan repository from bundled assets and drives later plan updates. init parses
 * a JSON asset into NetworkPlan objects, attaches image and thumbnail bytes read from further
 * assets, and persists each plan, but only while the repository is empty. getNetworkPlansUpdates
 * runs NetworkPlansUpdater and then starts downloads for updatable plans when on Wi-Fi. The
 * companion functions use the same repository and the item status store to count, mark read and
 * reset plans whose updateablePlanFileSize is above zero.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.controller

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Build

import com.fasterxml.jackson.databind.ObjectMapper

import app.history.ItemStatusStore
import app.history.ServiceLocator2
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.model.NetworkPlan
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository

import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStreamReader

import timber.log.Timber

class NetworkPlansController {
    private val networkPlansUpdater = NetworkPlansUpdater()

    fun init(context: Context) {
        val networkPlansRepository = ServiceLocator2.getNetworkPlans()
        // Seeding happens only on an empty repository, so init never overwrites plans that are
        // already stored.
        if (networkPlansRepository.networkPlans.isEmpty()) {
            val configText = readStringAsset(context, NETWORK_PLANS_INITIAL_CONFIGURATION)
            val mapper = ObjectMapper()
            // If parsing fails, nothing is persisted and init returns, so the repository stays
            // empty and the next init call tries again.
            val networkPlans = try {
                mapper.readValue(configText, Array<NetworkPlan>::class.java)
            } catch (e: IOException) {
                Timber.e(e, "Cannot parse networkplans initial file")
                return
            }
            for (networkPlan in networkPlans!!) {
                // Image assets are found by plan id: for planId u1 the code tries
                // network_plans/u1.jpg, falls back to network_plans/u1.png, and reads the
                // thumbnail from network_plans/thumbnails/u1.png.
                var planFile = readBinaryAsset(
                    context,
                    NETWORK_PLANS_IMAGES_DIR + networkPlan.planId + ".jpg"
                )
                // A missing asset makes AssetManager.open throw, which readBinaryAsset turns into
                // null; if both names fail, the plan is stored with a null image.
                if (planFile == null) {
                    planFile = readBinaryAsset(
                        context,
                        NETWORK_PLANS_IMAGES_DIR + networkPlan.planId + ".png"
                    )
                }
                networkPlan.image = planFile
                val thumbnail = readBinaryAsset(
                    context,
                    NETWORK_PLANS_THUMBNAILS_DIR + networkPlan.planId + ".png"
                )
                networkPlan.thumbnail = thumbnail
                networkPlansRepository.persistNetworkPlan(networkPlan)
            }
        }
    }

    /**
     * Reads a text asset line by line and adds '\n' after each line because readLine strips
     * terminators, so "a\r\nb" becomes "a\nb\n". On a read error it logs and returns what was
     * collected so far, possibly an empty string.
     */
    private fun readStringAsset(context: Context, assetname: String): String {
        val configTextBuilder = StringBuilder()
        var reader: BufferedReader? = null
        try {
            reader = BufferedReader(
                InputStreamReader(context.assets.open(assetname))
            )
            var line : String?
            while (reader.readLine().also { line = it } != null) {
                configTextBuilder.append(line)
                configTextBuilder.append('\n')
            }
        } catch (e: IOException) {
            Timber.e(e, "Cannot read networkplans initial file")
        } finally {
            // An error on close is ignored, and the text already read is still returned.
            reader?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    return@let
                }
            }
        }
        return configTextBuilder.toString()
    }


    /**
     * Copies an asset into memory in 1024-byte chunks and returns null when it cannot be opened or
     * read, which lets callers try another file name.
     */
    private fun readBinaryAsset(context: Context, assetname: String): ByteArray? {
        val outputBuilder = ByteArrayOutputStream()
        val buf = ByteArray(1024)
        try {
            val inputStream = context.assets.open(assetname) ?: return null
            inputStream.use { stream ->
                var read: Int
                while (stream.read(buf).also { read = it } > 0) {
                    outputBuilder.write(buf, 0, read)
                }
            }
        } catch (e: IOException) {
            Timber.d("Cannot read networkplan image asset $assetname")
            return null
        }
        return outputBuilder.toByteArray()
    }

    /**
     * Runs the updater with the test-values preference from the given activity, then immediately
     * checks which stored plans qualify for an automatic download.
     */
    fun getNetworkPlansUpdates(activity: Activity) {
        val useTestValues = PreferencesRepository.isUseTestValues(activity)
        networkPlansUpdater.getNetworkPlansUpdates(useTestValues)
        autoUpdateNetworkPlans(activity)
    }

    private fun autoUpdateNetworkPlans(activity: Activity) {
        // only auto update plans on Marshmallow or higher and if on WiFi
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && isConnectedToWiFi(activity)) {
            for (plan in ServiceLocator2.getNetworkPlans().networkPlans) {
                // only download planfile(s) if there is an update and none is already in progress
                if (!plan.downloadIsRunning() && plan.isUpdate() && plan.updateablePlanFileSize > 0) {
                    val task = NetworkPlansUpdateTask(plan, activity)
                    task.download()
                }

            }
        }
    }

    companion object {

        private fun isConnectedToWiFi(context: Context): Boolean {
            val networkInfo = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
            return networkInfo != null && networkInfo.type == ConnectivityManager.TYPE_WIFI
        }

        private var NETWORK_PLANS_INITIAL_CONFIGURATION = "network_plans.json"
        private var NETWORK_PLANS_IMAGES_DIR = "network_plans/"
        private var NETWORK_PLANS_THUMBNAILS_DIR = "network_plans/thumbnails/"


        /**
         * Counts plans with a non-zero updateablePlanFileSize whose md5Hash is not yet recorded as
         * NETPLAN; three such plans with one already recorded give 2.
         */
        fun countUnread(): Int {
            var result = 0
            val readItemRepo = ServiceLocator2.getItemStatus()
            for (plan in ServiceLocator2.getNetworkPlans().networkPlans) {
                if (plan.updateablePlanFileSize > 0 && !readItemRepo.hasItem(plan.md5Hash, ItemStatusStore.FavoriteKind.NETPLAN)) {
                    result++
                }
            }
            return result
        }

        /**
         * Records each plan with a non-zero updateablePlanFileSize as read by its md5Hash. It then
         * passes the set of those hashes, with duplicates collapsed, to syncKnownItems for the
         * NETPLAN kind.
         */
        fun markNetplansRead() {
            val readItemRepo = ServiceLocator2.getItemStatus()
            val newNetplanIds = HashSet<String>()
            for (plan in ServiceLocator2.getNetworkPlans().networkPlans) {
                if (plan.updateablePlanFileSize > 0) {
                    readItemRepo.markItem(plan.md5Hash, ItemStatusStore.FavoriteKind.NETPLAN)
                    newNetplanIds.add(plan.md5Hash)
                }
            }
            readItemRepo.syncKnownItems(newNetplanIds, ItemStatusStore.FavoriteKind.NETPLAN)
        }

        /**
         * For plans flagged as downloading that have a non-zero updateablePlanFileSize, sets the
         * repository's download-task entry to null.
         */
        fun resetPlansStuckInDownload() {
            for (plan in ServiceLocator2.getNetworkPlans().networkPlans) {
                if (plan.downloadIsRunning() && plan.updateablePlanFileSize > 0) {
                    ServiceLocator2.getNetworkPlans().setDownloadTaskStarted(plan.planId, null)
                }
            }
        }
    }
}
