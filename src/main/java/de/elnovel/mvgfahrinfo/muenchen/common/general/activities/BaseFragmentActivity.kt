/*
 * Hosts one screen fragment at a time inside a navigation-drawer layout and drives the
 * lifecycle-bound background work that subclasses inherit. openScreenFromIntent reads a Screen and
 * its arguments from nested intent extras, or falls back to the default screen, then builds the
 * fragment and hands it to displayFragment. displayFragment adds or replaces the fragment in the
 * container and records the screen with ScreenNavigator. onCreate starts the start-up work on a
 * coroutine scope that onDestroy cancels, while onResume and onPause arm and cancel two
 * main-looper Handler timers that launch incident and message refreshes on that same scope.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.general.activities

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import app.helpers.LocationPermissionHelper
import app.helpers.ThemeHelper
import app.helpers.ToastFactory
import app.helpers.TourController
import app.history.ServiceLocator2
import app.listeners.OnBackPressedListener
import app.prefs.AppPreferences
import app.resourceids.R
import app.startup.IncidentsRefreshTask
import app.startup.MessagesRefreshTask
import app.startup.VersionCheckTask
import app.station.StationRepository2
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.FeaturedLoadingIndicators
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.getApp
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.runTaskRunner
import de.elnovel.mvgfahrinfo.muenchen.navigation.NavigationDrawerFragment
import navigation.Screen
import navigation.ScreenNavigator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Date
import java.util.LinkedList

abstract class BaseFragmentActivity @JvmOverloads protected constructor(
    private val layoutResId: Int,
    private val defaultScreen: Screen,
    private val scheduleForTickerNews: Boolean = true,
) : AppCompatActivity() {

    companion object {

        /**
         * Class.toString() adds a "class " prefix, so the key reads "class
         * de.elnovel.mvgfahrinfo.muenchen.common.general.activities.BaseFragmentActivity.force_fragment_addition".
         */
        private val FORCE_FRAGMENT_ADDITION_EXTRA =
            BaseFragmentActivity::class.java.toString() + ".force_fragment_addition"

        /**
         * Intents carry this key as a boolean extra; displayFragment reads it so the fragment is
         * added on top of the container instead of replacing it, as long as only the drawer
         * fragment is present.
         */
        fun getForceAdditionKey() = FORCE_FRAGMENT_ADDITION_EXTRA
    }

    // Threading
    private val eventChannel = StationRepository2()
    /**
     * SupervisorJob keeps one failed child from cancelling the others, so a crashing version check
     * does not stop the refresh jobs; onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob(null).plus(Dispatchers.IO))

    private val app by lazy { getApp(this) }
    private var drawerFragment: NavigationDrawerFragment? = null
    /**
     * True only between scheduleTasks and cancelScheduledTasks; the re-arm methods check it so no
     * timer is posted again after onPause.
     */
    private var tasksScheduled = false
    private var halfDayTask: HalfDayRefreshTask? = null
    private var minuteTask: MinuteRefreshTask? = null
    private var halfDayHandler: Handler? = null
    private var minuteHandler: Handler? = null
    private var lastBackPressTime: Long = 0
    private var exitToast: Toast? = null
    private var tourGuideHandler: TourController? = null

    /**
     * Runs the incident refresh at once unless a refresh job is still running. The pending delayed
     * post is removed first so the task is not queued twice. Nothing happens before the first
     * onResume has created the task.
     */
    fun postMinuteTaskIfIdle() {
        if (minuteTask != null && !minuteTask!!.isJobActive) {
            minuteHandler!!.removeCallbacks(minuteTask!!)
            minuteHandler!!.post(minuteTask!!)
        }
    }

    /**
     * Displays the given Fragment according to the given Screen.
     *
     * @param screen                the Screen, which has to be displayed
     * @param fragmentToDisplay     the fragment to display. Has to be created according to the given screen
     * @param addToBackStack        True, when the fragment should be added to the backstack
     * @param closeNavigationDrawer True, when the navigation drawer should be closed
     * @return the identifier of the committed transaction
     */
    private fun displayFragment(
        screen: Screen,
        fragmentToDisplay: Fragment,
        addToBackStack: Boolean,
        closeNavigationDrawer: Boolean,
    ): Int {
        Timber.d(
            "Start to display fragment: %s",
            fragmentToDisplay.javaClass.simpleName,
        )

        val fragmentManager = supportFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        // isSameScreen only suppresses the back stack entry below; the screen is still pushed to
        // ScreenNavigator when addToBackStack is set.
        val currentScreen = ScreenNavigator.currentScreen()
        val isSameScreen =
            currentScreen != null && currentScreen == screen
        val exceptionFragments = LinkedList<Class<out Fragment>>()
        exceptionFragments.add(NavigationDrawerFragment::class.java)
        val hasFragmentsAboveDrawer = hasFragmentsOutsideExceptions(exceptionFragments)
        // Add is chosen in three cases: the force extra is set and only the drawer fragment
        // exists; there is no current screen and only the drawer exists; or the current screen
        // belongs to another activity class. Example: on first launch currentScreen is null and
        // only the drawer is present, so the fragment is added. A later switch between screens of
        // the same activity takes the replace branch.
        if (intent.getBooleanExtra(BaseFragmentActivity.getForceAdditionKey(), false) && !hasFragmentsAboveDrawer || currentScreen == null && !hasFragmentsAboveDrawer || currentScreen != null && currentScreen.activityClazz != screen.activityClazz) {
            fragmentTransaction.add(
                R.id.layout_fragments,
                fragmentToDisplay,
                fragmentToDisplay.javaClass.simpleName,
            )
        } else {
            val fragmentName = fragmentToDisplay.javaClass.simpleName
            fragmentTransaction.replace(R.id.layout_fragments, fragmentToDisplay, fragmentName)
            // Re-opening the screen already shown replaces the fragment without growing the back
            // stack, so one back press does not land on a copy of the same screen.
            if (addToBackStack && !isSameScreen) {
                fragmentTransaction.addToBackStack(fragmentName)
                Timber
                    .d(
                        "Fragment %s added to backstack.",
                        fragmentToDisplay.javaClass.toString(),
                    )
            }
        }
        if (addToBackStack) {
            ScreenNavigator.pushScreen(screen)
        }
        if (closeNavigationDrawer) {
            drawerFragment!!.closeDrawer()
        }
        // commit is asynchronous, so the fragment is not yet in supportFragmentManager.fragments
        // when this returns.
        return fragmentTransaction.commit()
    }

    /**
     * Checks whether the fragment manager holds a fragment whose class is not one of the given classes.
     */
    private fun hasFragmentsOutsideExceptions(exceptionFragmentClasses: List<Class<out Fragment>>): Boolean {
        // Classes are compared exactly with contains, so a subclass of an excepted fragment still
        // counts as outside the exceptions.
        if (supportFragmentManager.fragments.size == 0) {
            return false
        }
        for (fragment in supportFragmentManager.fragments) {
            if (fragment == null || exceptionFragmentClasses.contains(fragment.javaClass)) {
                continue
            }
            return true
        }
        return false
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
        }
    }

    private fun showPermissionDialogIfNeeded() {
        val context = baseContext
        // The dialog is offered only once per recorded crash, because the crash flag is reset
        // before the dialog is shown. It is skipped entirely when collection was already allowed.
        if (AppPreferences.hasAppCrashed(context)) {

            // check if fabric/permission dialog needed
            if (!AppPreferences.isFabricEnabled(context)) {

                // reset crash info
                AppPreferences.setAppCrashed(context, false)

                // lets ask the user
                AlertDialog.Builder(this)
                    .setTitle(R.string.interface_traffic_data_collection)
                    .setMessage(R.string.interface_traffic_data_collection_info)
                    .setPositiveButton(R.string.permission_yes) { di, _ ->
                        AppPreferences.setFabricEnabled(baseContext, true)
                        di.dismiss()
                    }
                    .setNegativeButton(R.string.permission_no) { _, _ -> }
                    .setCancelable(false)
                    .show()
            }// do nothing, fabric already allowed by the user
        }// no crash since last check
    }

    override fun attachBaseContext(newBase: Context) {
        // Wrapping here makes resources resolve in the app's chosen language before any view
        // inflation happens.
        super.attachBaseContext(App.wrapWithLanguage(newBase))
    }

    /**
     * Back is resolved in a fixed order, and the first step that acts returns: stop a running
     * tour, close an open drawer, let the top fragment consume it, then pop history or use the
     * press-twice-to-leave gesture.
     */
    override fun onBackPressed() {
        if (tourGuideHandler != null) {
            if (tourGuideHandler!!.isRunning()) {
                tourGuideHandler!!.stopTour()
                return
            }
        }

        // check navigation drawer
        val drawerOpen = drawerFragment!!.isDrawerOpen()
        if (drawerOpen) {
            drawerFragment!!.closeDrawer()
            return
        }

        val fm = supportFragmentManager
        // Requires fragments to be non-empty; the drawer fragment from the layout keeps it so. The last
        // entry is taken as the top fragment.
        val currentFragment = fm.fragments[fm.fragments.size - 1]
        var backHandled = false
        // Only the last fragment in the list is asked, because the identity check against
        // currentFragment passes for that entry alone, and only if it implements
        // OnBackPressedListener.
        for (fragment in fm.fragments) {
            // continue with next fragment on the stack if there is no "onBackPressed" or when the back press is not handled
            if (currentFragment === fragment && fragment is OnBackPressedListener) {
                backHandled = (fragment as OnBackPressedListener).onBackPressed()
                if (backHandled)
                    break
            }
        }
        if (backHandled) {
            return
        }

        // Example of the two-press exit: a first press at 10000 ms, with lastBackPressTime still
        // 0, differs by at least 2000, so the toast is shown and 10000 is stored. A second press
        // at 11500 differs by 1500, so the toast is cancelled and the task moves to the back
        // instead of finishing.
        if (ScreenNavigator.historySize() <= 1 && fm.backStackEntryCount == 0) {
            val currentTime = Date().time
            if (currentTime - lastBackPressTime >= 2000L) {

                // info message
                val msg = getString(R.string.to_close_navigation_press_again_back)
                exitToast = ToastFactory.makeToast(this, msg, Toast.LENGTH_SHORT)
                exitToast!!.show()
                lastBackPressTime = currentTime
            } else {
                if (exitToast != null) {
                    exitToast!!.cancel()
                }
                moveTaskToBack(true)
            }
        } else {
            ScreenNavigator.hasScreenHistory()
            // With screen history or fragment back stack entries left, the platform default pops
            // the back stack or finishes the activity.
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // update history icons
        val recents = ServiceLocator2.getRecents()
        // The recents list and the theme both take the new uiMode, so switching between day and
        // night updates the history icons and the night mode without recreating the activity.
        recents.setSystemUiMode(newConfig.uiMode)

        // set night mode
        ThemeHelper.applySystemNightMode(newConfig.uiMode, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        val app = this.app
        app.preloadFeatures(this)

        App.applyLanguage(baseContext)

        // The start-up work runs off the main thread and is cancelled with the scope if the
        // activity is destroyed first.
        scope.launch(Dispatchers.IO) {
            startupCoroutine(app, this@BaseFragmentActivity)
        }

        LocationPermissionHelper.ensureLocationPermission(this)

        // Show Fabric opt in dialog if crash has occurred
        showPermissionDialogIfNeeded()

        super.onCreate(savedInstanceState)

        // The drawer fragment is declared in the layout, so setContentView must come before
        // findFragmentById; a layout without R.id.fragment_drawer makes the !! on the next lines
        // throw.
        setContentView(layoutResId)
        drawerFragment =
            supportFragmentManager.findFragmentById(R.id.fragment_drawer) as NavigationDrawerFragment?
        drawerFragment!!.setUpDrawer(drawerLayout)
        // On recreation the fragment manager restores its own fragments, so the screen is opened
        // from the intent only on a fresh start.
        if (savedInstanceState == null) {
            val intent = intent
            openScreenFromIntent(intent, false)
        }
    }

    /**
     * The app's start-up work, off the main thread: once per process the initialisation and the
     * banners, then the server configuration (once loaded, the tasks that preloadFeatures
     * registered run) and the station list update check.
     */
    private suspend fun CoroutineScope.startupCoroutine(app: App, activity: Activity) {
        // initialize reports whether this is the process's first start; that result gates the
        // start-up banner and is also passed on to runTaskRunner.
        val isStartup = app.initialize(activity)
        if (isStartup) {
            app.showStartup(activity)
        }
        runTaskRunner(isStartup)
        app.scheduleStationUpdate(activity, eventChannel)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        // Cancelling the scope stops any running start-up, version-check and refresh coroutines;
        // the Handlers were already cleared by onPause.
        scope.cancel()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A new intent on a live activity opens its screen and closes the drawer, unlike the first
        // intent handled in onCreate, which leaves the drawer as it is.
        openScreenFromIntent(intent, true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button toggles the drawer, but does nothing while a tour is running. It is
        // reported as handled in both cases, so the default up navigation never runs.
        if (item.itemId == android.R.id.home) {
            if (drawerFragment != null) {
                if (tourGuideHandler != null) {
                    if (tourGuideHandler!!.isRunning()) {
                        return true
                    }
                }
                drawerFragment!!.toggleDrawer()
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()

        // Scheduling and cancelling share this flag, so cancelScheduledTasks, whose !! needs the
        // Handlers, only runs for activities whose onResume created them.
        if (scheduleForTickerNews) {
            cancelScheduledTasks()
        }
    }

    override fun onResume() {
        super.onResume()

        this.invalidateOptionsMenu()

        // check for new versions
        scope.launch(Dispatchers.IO) {
            // A version check is launched on every resume, not only at start-up.
            VersionCheckTask(this@BaseFragmentActivity).fetchVersionCheck()
        }

        if (scheduleForTickerNews) {
            scheduleTasks()
        }

        // set language
        val context = baseContext
        App.applyLanguage(context)
    }

    fun refreshNavigationDrawer() {
        drawerFragment?.onMessagesUpdated()
    }

    /**
     * Opens the screen, which is defined in the given intent.
     *
     * @param intent                the intent with the information about the screen
     * @param closeNavigationDrawer True, when the navigation drawer should be closed
     * @return the opened screen
     */
    fun openScreenFromIntent(
        intent: Intent,
        closeNavigationDrawer: Boolean
    ): Screen {
        var fragmentParams: Bundle? = null
        var isHistoryRequired = true
        var screen: Screen? = null

        // Fetch the screen navigation parameters from the intent extras
        val extras = intent.extras
        // The screen, its fragment arguments and the skip flag all live in one Bundle nested under
        // extrasKey; the whole nested Bundle becomes the fragment's arguments.
        if (extras != null && !extras.isEmpty) {
            val extrasKeys = ScreenNavigator.GeneralExtras.GeneralExtrasKeys
            if (extras.get(extrasKeys.extrasKey) != null) {
                val params = extras.get(extrasKeys.extrasKey) as Bundle
                fragmentParams = params
                val screenKeys = ScreenNavigator.GeneralExtras.ScreenExtras.ScreenExtrasKeys
                screen = params.get(screenKeys.screenKey) as Screen
                // With skipBackstackAdditionKey true, isHistoryRequired becomes false, and
                // displayFragment then neither adds a back stack entry nor pushes the screen to
                // ScreenNavigator.
                isHistoryRequired = !params.getBoolean(
                    screenKeys.skipBackstackAdditionKey,
                    false,
                )
            }
        }

        // load default screen
        if (screen == null) {
            screen = defaultScreen
        }

        // create the fragment
        var v4fragment: Fragment? = null
        try {
            // newInstance needs a public no-argument constructor on the screen's fragment class;
            // the two catch blocks only log a failure.
            v4fragment = screen.fragmentClazz!!.newInstance()
            if (fragmentParams != null) {
                v4fragment.arguments = fragmentParams
            }
        } catch (e1: InstantiationException) {
            Timber
                .e(
                    e1,
                    "Cannot instantiate v4-Fragment of class: %s",
                    screen.fragmentClazz,
                )
        } catch (e1: IllegalAccessException) {
            Timber.e(
                e1,
                "Cannot instantiate v4-Fragment of class due to illegal access: %s",
                screen.fragmentClazz
            )
        }

        // store the screen
        displayFragment(screen, v4fragment!!, isHistoryRequired, closeNavigationDrawer)
        // The screen is stored as the last visited one right after the transaction is committed.
        AppPreferences.setLastVisitedScreen(this, screen)
        return screen
    }

    /**
     * Schedules the following tasks:
     * 1) [MinuteRefreshTask]: refreshes the incidents.
     * 2) [HalfDayRefreshTask]: refreshes the messages.
     *
     * Runs the tasks almost immediately or waits for the rest of the update period of one minute / 12 hours, based on the last update.
     */
    private fun scheduleTasks() {
        minuteTask = MinuteRefreshTask()
        halfDayTask = HalfDayRefreshTask()

        tasksScheduled = true
        halfDayHandler = Handler(Looper.getMainLooper())
        minuteHandler = Handler(Looper.getMainLooper())

        // schedule the half day task
        var halfDayDelay: Long = 10L
        // Example: the last message update was 2 hours (7,200,000 ms) ago, so the delay is
        // 43,200,000 − 7,200,000 = 36,000,000 ms, i.e. 10 hours. With no stored time, or one at
        // least 12 hours old, the task runs after 10 ms.
        val lastUpdate = AppPreferences.getScheduleChangesLastUpdateTime(this)
        if (lastUpdate != null) {
            val currentDate = Date()
            if (currentDate.time - lastUpdate.time < 43200000L) {
                halfDayDelay = 43200000L - (currentDate.time - lastUpdate.time)
            }
        }
        halfDayHandler!!.postDelayed(halfDayTask!!, halfDayDelay)

        // wait for the rest of the minute if the last check was less than a minute ago
        var minuteDelay: Long = 10L
        // Example: incidents were checked 45,000 ms ago, so the minute task waits 60,000 − 45,000
        // = 15,000 ms. A check a minute or more ago leaves the 10 ms default.
        val lastCheck = AppPreferences.getIncidentsLastUpdateTime(this)
        if (lastCheck != null) {
            val currentDateMillis = Date().time
            if (currentDateMillis - lastCheck.time < 60000L) {
                minuteDelay = 60000L - (currentDateMillis - lastCheck.time)
            }
        }
        minuteHandler!!.postDelayed(minuteTask!!, minuteDelay)
    }

    /**
     * Re-arms the incident refresh one minute ahead. Once onPause has cleared tasksScheduled, it
     * posts nothing, so the cycle stops while the activity is paused.
     */
    fun scheduleMinuteTask() {
        if (tasksScheduled && minuteTask != null) {
            minuteHandler!!.postDelayed(minuteTask!!, 60000L)
        }
    }

    /**
     * After an error the messages are retried in 2 minutes (120,000 ms) instead of the regular 12
     * hours (43,200,000 ms).
     */
    fun scheduleHalfDayRefresh(hasError: Boolean) {
        if (tasksScheduled && halfDayTask != null) {
            halfDayHandler!!.postDelayed(
                halfDayTask!!,
                (if (hasError) 120000L else 43200000L),
            )
        }
    }

    /**
     * Only pending posts are removed; a refresh coroutine already launched on the scope keeps
     * running until it finishes or onDestroy cancels the scope.
     */
    private fun cancelScheduledTasks() {
        tasksScheduled = false
        halfDayHandler!!.removeCallbacks(halfDayTask!!)
        minuteHandler!!.removeCallbacks(minuteTask!!)
    }

    fun setProgressBarVisible(isVisible: Boolean) {
        val progressbar =
            findViewById<View>(R.id.progressbar) as ProgressBar?
        if (progressbar != null) {
            if (isVisible) {
                // When a featured loading indicator applies, its drawable replaces the
                // indeterminate drawable each time the bar is shown; hiding leaves whatever
                // drawable was last set.
                if (FeaturedLoadingIndicators.getInstance().hasFeaturedLoadingIndicator(this)) {
                    // set transportsIcon image
                    val resId =
                        FeaturedLoadingIndicators.getInstance().getFeaturedLoadingIndicatorDrawableResId(this)
                    val progressDrawable = ResourcesCompat.getDrawable(
                        progressbar.resources, resId, theme
                    )
                    progressbar.indeterminateDrawable = progressDrawable
                }
            }
            // INVISIBLE rather than GONE keeps the bar's space in the layout, so the views around
            // it do not shift when it toggles.
            val visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
            progressbar.visibility = visibility
        }
    }

    fun closeDrawerIfOpen() {
        if (drawerFragment != null) {
            if (drawerFragment!!.isDrawerOpen()) {
                drawerFragment!!.closeDrawer()
            }
        }
    }

    /**
     * The view is looked up on every access; the cast throws if the layout has no DrawerLayout
     * with this id.
     */
    val drawerLayout: DrawerLayout
        get() = findViewById<View>(R.id.drawer_layout) as DrawerLayout

    /**
     * The same handler is checked by onBackPressed, onOptionsItemSelected and isTourGuideRunning.
     */
    fun setTourGuideHandler(tourGuideSequenceHandler: TourController) {
        tourGuideHandler = tourGuideSequenceHandler
    }

    val isTourGuideRunning: Boolean
        get() = tourGuideHandler != null && tourGuideHandler!!.isRunning()

    /**
     * Keeps the last launched job so postMinuteTaskIfIdle can tell whether a refresh is still in
     * flight; run itself does not check it before launching another.
     */
    private inner class MinuteRefreshTask : Runnable {
        private var job: Job? = null
        val isJobActive: Boolean get() = job != null && job!!.isActive

        override fun run() {
            job = scope.launch(Dispatchers.IO) {
                IncidentsRefreshTask(context = this@BaseFragmentActivity).refreshIncidents()
            }
        }
    }

    /**
     * No job is kept here, so nothing can query or skip an in-flight message refresh; each run
     * launches a new one.
     */
    private inner class HalfDayRefreshTask : Runnable {
        override fun run() {
            scope.launch(Dispatchers.IO) {
                MessagesRefreshTask(context = this@BaseFragmentActivity).refreshMessages()
            }
        }
    }
}
