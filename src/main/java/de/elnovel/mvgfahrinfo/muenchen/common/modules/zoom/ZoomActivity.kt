/*
 * Shows a swipeable pager of station maps for station ids passed in the launching intent. onCreate
 * builds the id list from the extras or from saved state, then starts StationLoader on a
 * background coroutine. The loader fills the app cache and collects ids that could not be served,
 * then on the main thread calls setupPager, which drops those ids and binds ZoomPagerAdapter. The
 * adapter reads stationIds and the cache, so both must be settled before setupPager runs.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.zoom

import android.app.AlertDialog
import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import app.helpers.DialogTextStyler
import app.helpers.LoadingDialog
import app.helpers.ThemeHelper
import app.helpers.TourController
import app.history.ServiceLocator2
import app.map2.StationMapData
import app.map2.StationMapFragment
import navigation.ScreenNavigator
import app.prefs.AppPreferences
import resources.R
import app.stationapi.StationClient
import com.google.android.material.tabs.TabLayout
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.getApp
import analytics.Analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class ZoomActivity : AppCompatActivity() {

    /**
     * Station id the pager should open on; findSelectedIndex maps it to a position.
     */
    private var selectedStationId = 0
    private lateinit var tourGuideSequenceHandler:TourController

    /**
     * Ordered ids backing the pager pages; it shrinks in setupPager and is written to saved state,
     * so a restore reuses the reduced list.
     */
    private val stationIds = ArrayList<Int>()
    val app: App by lazy {
        getApp(this)
    }
    /**
     * Handle for the loading coroutine, cancelled by onDestroy and by the loading dialog's cancel
     * button.
     */
    private var loadJob: Job? = null

    /**
     * Returns the first position whose id equals selectedStationId, or 0 when none matches; for
     * ids [5, 1, 0, 8] and selected 8 it returns 3.
     */
    private fun findSelectedIndex():Int{
        stationIds.forEachIndexed { i, stationId ->
            if(stationId==selectedStationId){
                return i
            }
        }
        return 0
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Passes the new uiMode to the recents service and the theme helper so both follow the
        // system night setting.
        ServiceLocator2.getRecents().setSystemUiMode(newConfig.uiMode)
        ThemeHelper.applySystemNightMode(newConfig.uiMode, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_zoom)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        App.applyLanguage(baseContext)

        tourGuideSequenceHandler = TourController(this)

        // The extras and the id list are required; a launch without them throws here.
        val extras = intent.extras!!

        val ids: List<Int> =
            extras.getIntegerArrayList(ScreenNavigator.GeneralExtras.StationIdsExtras.StationIdsExtrasKeys.stationIdsKey)!!
        ids.forEach {
            // Zero and negative ids are skipped, but id 1 is followed by an extra 0 entry, so for
            // extras [1, 7] the list becomes [1, 0, 7].
            if (it > 0) {
                stationIds.add(it)
                if(it==1){
                    stationIds.add(0)
                }
            }
        }

        selectedStationId = extras.getInt(ScreenNavigator.GeneralExtras.StationIdsExtras.StationIdsExtrasKeys.stationKey)

        // On recreation the saved list replaces the one from extras and keeps the removals made by
        // setupPager; selectedStationId still comes from extras.
        if (savedInstanceState != null) {
            stationIds.clear()
            val idsSaved: List<Int> =
                savedInstanceState.getIntegerArrayList(ScreenNavigator.GeneralExtras.StationIdsExtras.StationIdsExtrasKeys.stationIdsKey)!!
            idsSaved.forEach { stationIds.add(it) }
        }

        // This scope is not tied to the activity lifecycle; the dialog's cancel button and
        // onDestroy cancel it.
        loadJob = CoroutineScope(Dispatchers.IO + Job()).launch {
            // Loads whichever list is current, from extras or from saved state.
            StationLoader().loadStations(stationIds)
        }
        Analytics.trackScreen("zoom")
    }

    override fun onDestroy() {
        loadJob?.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.tour -> {
                tourGuideSequenceHandler.nextOrStart()

                true
            }
            android.R.id.home -> {
                onBackPressed()

                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Saves the current, possibly reduced, id list for onCreate to restore, and records the
     * current screen when there is one.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putIntegerArrayList(ScreenNavigator.GeneralExtras.StationIdsExtras.StationIdsExtrasKeys.stationIdsKey, stationIds)
        ScreenNavigator.currentScreen()?.let { screen ->
            AppPreferences.setLastVisitedScreen(this, screen)
        }
    }

    fun updateTitle(title: String) {
        supportActionBar?.title = title
    }

    /**
     * Runs on the main thread once loading ends; ids are removed before the adapter is created, so
     * getCount and getItem see only served stations.
     */
    fun setupPager(notAvailable: List<Int>) {
        //remove not served stations:
        notAvailable.forEach { notAvailableId ->
            stationIds.forEachIndexed { index, stationId ->
                if (notAvailableId == stationId) {
                    // return@forEach leaves the inner loop right after removal, so each
                    // unavailable id removes at most its first match and the list is not iterated
                    // again after being changed.
                    stationIds.removeAt(index)

                    return@forEach
                }
            }
        }

        val pager = findViewById<ViewPager>(R.id.pager)
        val zoomPagerAdapter = ZoomPagerAdapter(supportFragmentManager)
        pager.adapter = zoomPagerAdapter
        pager.addOnPageChangeListener(PageChangeListener(zoomPagerAdapter, this))
        val tabLayout = findViewById<TabLayout>(R.id.tablayout)
        tabLayout.setupWithViewPager(pager, true)

        val index = findSelectedIndex()
        // A position stored in app.selectedPosition by PageChangeListener takes precedence; -1
        // means none is stored, and then the requested station's index is used.
        pager.currentItem =
            if (app.selectedPosition != -1) app.selectedPosition else index
        // Sets the title for the starting page; later pages get theirs from PageChangeListener.
        val item = zoomPagerAdapter.getItem(pager.currentItem)
        if (item is StationMapFragment) {
            updateTitle(item.getStation()!!.name)
        }
    }

    /**
     * Loads station data off the main thread and owns the loading dialog shown meanwhile.
     */
    inner class StationLoader {
        private var loadingDialog: LoadingDialog? = null

        /**
         * For each id, uses the cached entry when both station and map are present and otherwise
         * fetches both; the ids that fail decide between the error alert and setupPager.
         */
        suspend fun loadStations(ids: List<Int>) {
            withContext(Dispatchers.Main) {
                showLoadingDialog()
            }

            val client = StationClient()
            val notServedStations = ArrayList<Int>()

            ids.forEach { id ->

                try {

                    // getCache() is asserted non-null; a null cache throws and is caught below,
                    // which marks the id as not served.
                    val mapData = app.getCache()!![id]
                    val shouldFetch = mapData?.station == null || mapData.map == null

                    if (shouldFetch) {

                        val fetchedStation = client.fetchStation(id)
                        val fetchedMap = client.fetchStationMap(id)

                        // A station without a name or diva id, or a null map, counts as not served
                        // and is not cached.
                        val isNotServed = fetchedStation.name == null || fetchedStation.stationDivaId == null || fetchedMap == null

                        if (isNotServed) {
                            notServedStations.add(id)
                        } else {

                            // The partial entry is removed before the fresh station and map pair
                            // is stored.
                            app.getCache()!!.remove(id)
                            app.getCache()!!.put(id, StationMapData(fetchedStation, fetchedMap))

                        }

                    }
                } catch (e: Exception) {
                    // Any failure marks only this id as not served, and the loop continues with
                    // the next id.
                    notServedStations.add(id)

                    Timber.e(e, "error loading Zoom Data")

                }

            }

            // When every requested station failed, the error dialog is shown and the pager is not set up.
            if (notServedStations.size == ids.size) {
                // This also happens for an empty id list, where 0 equals 0 and the error alert
                // appears.
                withContext(Dispatchers.Main) {
                    handleResult(false)
                }
                return
            }
            withContext(Dispatchers.Main) {
                // load any that are ready
                setupPager(notServedStations)
                handleResult(true)
            }
        }

        private fun showLoadingDialog() {

            try {

                loadingDialog = LoadingDialog(this@ZoomActivity, false)
                loadingDialog!!.setCancelButtonVisible(true, getString(R.string.cancel))
                // The cancel button cancels loadJob and finishes the activity instead of only
                // closing the dialog.
                loadingDialog!!.setCancelClickListener {

                    //cancel the loading job
                    loadJob?.cancel()

                    //close this screen
                    this@ZoomActivity.finish()


                }
                loadingDialog!!.show(getString(R.string.zoom_loading))
            } catch (e: Exception) {
                //the dialog could not be shown, ignore
            }

        }

        /**
         * Dismisses the loading dialog; only for false it shows a non-cancelable alert whose OK
         * button closes the screen, while true or null just dismiss.
         */
        private fun handleResult(result: Boolean?) {

            try {

                loadingDialog!!.dismiss()

                if (result == false) {
                    val builder = AlertDialog.Builder(this@ZoomActivity)
                        .setMessage(getString(R.string.error_loading_station_data))
                        .setCancelable(false)
                    val alert = builder.setPositiveButton(
                        getString(R.string.shared_ok)
                    ) { dialog, id ->
                        dialog.cancel()
                        this@ZoomActivity.finish()
                    }.create()
                    alert.show()
                    DialogTextStyler.applyDialogTextSize(alert)
                }

            } catch (e: Exception) {
                //the dialog could not be shown, ignore
            }
        }


    }

    /**
     * Builds one StationMapFragment per entry in stationIds from the app cache; with
     * BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page is resumed.
     */
    inner class ZoomPagerAdapter(fm: FragmentManager) :
        FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount(): Int {
            return stationIds.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return "" // normally return tabs titles
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            // Each destroyed page is handed the tour controller before the base class removes it.
            val fragment = obj as StationMapFragment
            fragment.showTourGuide(tourGuideSequenceHandler)
            super.destroyItem(container, position, obj)
        }

        override fun getItem(position: Int): Fragment {
            // With no ids a blank Fragment is returned.
            if (stationIds.size == 0) { // empty
                return Fragment()
            }

            val id = stationIds[position]

            val data = app.getCache()!![id]

            // A missing cache entry closes the screen and returns a blank page in its place.
            if (data == null) {
                this@ZoomActivity.finish()
                return Fragment()
            }

            val fragment: StationMapFragment = StationMapFragment()
            // Ids left in stationIds had complete entries when loadStations ran, because each was
            // either found complete in the cache or stored as a fetched pair.
            fragment.setStationMap(data.station!!, data.map!!)
            fragment.setRetainInstance(true)
            return fragment
        }
    }

}
