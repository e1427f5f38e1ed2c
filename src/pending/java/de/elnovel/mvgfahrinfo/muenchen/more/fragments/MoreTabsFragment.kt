/*
 * Shows a tabbed "more" screen where each tab is a TabView holding a WebView with HTML from the
 * SQLite tabs repository. onCreateView builds the tabs straight away from stored definitions, and
 * onResume starts a background task that either checks those tabs for updates or fetches the
 * configuration when none are stored. In the second case a Handler-posted runnable polls the
 * application's loading flag and builds the tabs, or a fallback warning, once loading ends. Tab
 * HTML is loaded only when a tab becomes active. Marker strings in that HTML reveal native item
 * views. tabsDataHolder is shared by the fragment, both tasks and the runnable, and the active tab
 * index is saved in preferences.
 */
package de.elnovel.mvgfahrinfo.muenchen.more.fragments

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import de.elnovel.mvgfahrinfo.muenchen.BuildConfig
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.fragments.BaseFragment
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.BackendRestClientFactory
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Config
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Glyphicons
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.BasicItemView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.tabs.TabBarView
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.tabs.TabView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.networkPlans.controller.NetworkPlansController
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.more.model.TabDefinition
import de.elnovel.mvgfahrinfo.muenchen.more.model.TabsDataHolder
import de.elnovel.mvgfahrinfo.muenchen.more.repositories.SQLiteMoreTabsRepository
import de.elnovel.mvgfahrinfo.muenchen.more.tasks.MoreTabsConfigurationTask
import de.elnovel.mvgfahrinfo.muenchen.more.tasks.MoreTabsUpdateCheckTask
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.navigation.Screen
import de.elnovel.mvgfahrplan.webservices.client.DynamicDataClient

import java.util.Locale

import org.apache.commons.io.Charsets

class MoreTabsFragment : BaseFragment() {

    private lateinit var rootView: View
    private lateinit var moreTabs: TabBarView
    private lateinit var tabsConfigNotLoadedInfoView: View
    private lateinit var dataLoadingView: View
    private lateinit var tabsCreationHandler: Handler
    /**
     * Created once with the 500 ms interval so every re-post after the first uses it, and so
     * onPause can remove this same instance.
     */
    private val tabsVisualizationRunnable = TabsVisualizationRunnable(PERIODIC_INTERVAL_IN_MILLIS)
    /**
     * Holds the configured tab definitions and per-tab updated flags; the async tasks get this
     * same object, so their changes are seen here.
     */
    private lateinit var tabsDataHolder: TabsDataHolder
    private lateinit var newGlyph: TextView

    /**
     * Looked up from RepositoryProvider and cast on every access rather than cached; a wrong
     * repository type throws ClassCastException.
     */
    protected val moreTabsRepository: SQLiteMoreTabsRepository
        get() = RepositoryProvider.getRepo(SQLiteMoreTabsRepository.REPO_ID) as SQLiteMoreTabsRepository

    override fun screen(): Screen {
        return Screen.MORE_TAB
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Holder and handler must exist before onCreateView and onResume use them; Handler() binds
        // to the looper of the calling thread, so posted runnables run on the UI thread.
        tabsDataHolder = TabsDataHolder()
        tabsCreationHandler = Handler()
        newGlyph = TextView(context)
        newGlyph.text = Glyphicons.NEU_IN_DER_APP
        newGlyph.setTextColor(resources.getColor(R.color.new_indicator))
        EventTracker.trackScreen("more")

    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        rootView = inflater.inflate(R.layout.more_tabs_fragment, null)
        moreTabs = rootView.findViewById(R.id.more_tabs) as TabBarView
        dataLoadingView = rootView.findViewById(R.id.loading_data)
        tabsConfigNotLoadedInfoView = rootView.findViewById(R.id.warning_text_container)
        // Seeds the holder from tabs stored by an earlier run so they can be shown without waiting
        // for the network.
        tabsDataHolder.renewConfiguredTabs(moreTabsRepository.availableTabs)
        moreTabs.setOnTabChangeListener(object : TabBarView.OnTabChangeListener {
            override fun onChange(newActiveTabView: TabView, index: Int) {
                val moreTabWebView = newActiveTabView.findViewById(R.id.moretab_webview) as WebView
                // Reinstalled on each tab change, so the newest tab's listener replaces any
                // earlier one; returning false leaves scrolling to the WebView.
                moreTabWebView.setOnTouchListener(object : View.OnTouchListener {
                    override fun onTouch(v: View, event: MotionEvent): Boolean {
                        val shadowView =
                            newActiveTabView.findViewById<View>(R.id.moretab_webview_shadow)
                        // The shadow shows only while the content is scrolled away from the top
                        // (scrollY above 0).
                        if (v.scrollY > 0) {
                            shadowView.setVisibility(View.VISIBLE)
                        } else {
                            shadowView.setVisibility(View.GONE)
                        }
                        return false
                    }
                })
                loadHtmlContentIfNeeded(
                    newActiveTabView,
                    moreTabWebView
                )
                // Saved so the next creation of this screen reopens the same tab.
                PreferencesRepository.commitActiveMoreTabIndex(activity!!, index)
            }
        })

        if (tabsDataHolder.atLeastOneTabExists()) {
            dataLoadingView.visibility = View.GONE
            moreTabs.visibility = View.VISIBLE
            var activeMoreTabIndex = PreferencesRepository.getActiveMoreTabIndex(activity!!)
            // A stored index can exceed the tab count if fewer tabs are configured now; for
            // example, a stored 4 with 3 definitions falls back to 0.
            if (activeMoreTabIndex >= tabsDataHolder.getTabDefinitions().size) {
                activeMoreTabIndex = 0
            }
            addTabs(tabsDataHolder.getTabDefinitions(), moreTabs, activeMoreTabIndex, activity)
        }
        return rootView
    }

    private fun loadHtmlContentIfNeeded(tabView: TabView, moreTabWebview: WebView) {
        // Returns early when the WebView already reports a URL and the tab isn't flagged as
        // updated, so content loads on a tab's first showing and again after an update.
        if (moreTabWebview.getUrl() != null && !tabsDataHolder.isUpdated(tabView.getId())) {
            return
        }
        val moreTabWebViewSettings = moreTabWebview.getSettings()
        moreTabWebViewSettings.setJavaScriptEnabled(true)
        // The view id was set to the definition id in addTabs, which maps the view back to its
        // definition.
        val tabDefinition = moreTabsRepository.findTabDefinitionById(tabView.getId())
        if (tabDefinition != null) {
            // Continues only when the holder reports that it took the fresh definition.
            if (tabsDataHolder.replaceTab(tabDefinition)) {
                // Null content becomes an empty string so the replace and contains calls below
                // work; an empty page shows no item views.
                val content = tabDefinition.content ?: ""
                var final = if (BuildConfig.BUILD_TYPE == "release") content else content.replace("de.fahrplanauskunft-muenchen.fahrinfo://", getString(R.string.urlSchema) + "://")
                // Markers are plain substring matches anywhere in the HTML; this method only ever
                // makes item views visible, never hides them again.
                if (final.contains(BasicItemIndicators.SHOW_WHATS_NEW)) {
                    val whatsNewView = tabView.findViewById<View>(R.id.whats_new_item_view)
                    whatsNewView.setVisibility(View.VISIBLE)
                    whatsNewView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            Navigator.showWhatsNew(activity!!)
                        }
                    })
                }
                if (final.contains(BasicItemIndicators.SHOW_FEEDBACK)) {
                    val feedbackView = tabView.findViewById<View>(R.id.feedback_item_view)
                    feedbackView.setVisibility(View.VISIBLE)

                    feedbackView.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            Navigator.showFeedbackScreen(activity!!)
                        }
                    })
                }
                if (final.contains(BasicItemIndicators.SHOW_DIAGRAMS)) {
                    val diagramsItem = tabView.findViewById(R.id.diagrams_item_view) as BasicItemView<*>
                    // The "new" image is attached only while at least one network plan is unread.
                    if (NetworkPlansController.countUnread() > 0) {
                        val imageView = ImageView(context)
                        imageView.setImageResource(R.drawable.neu)
                        imageView.setAdjustViewBounds(true)
                        diagramsItem.setControl(imageView)
                    }
                    diagramsItem.setVisibility(View.VISIBLE)
                    diagramsItem.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            Navigator.showNetworkMaps(activity!!)
                        }
                    })
                }
                // The asset base URL makes relative links in the HTML resolve to bundled files
                // under moretabs; the content is decoded as UTF-8 HTML with no history URL.
                moreTabWebview.loadDataWithBaseURL(
                    BASE_PATH_FOR_MORETAB_ASSETS,
                    final,
                    MEDIA_TYPE_HTML,
                    Charsets.UTF_8.displayName(),
                    null
                )
                // Clearing the flag after loading keeps the next tab change from reloading; the
                // toast appears only outside the production server environment.
                if (tabsDataHolder.isUpdated(tabView.getId())) {
                    tabsDataHolder.markUpdatedTabAsRead(tabView.getId())
                    val application = activity!!.getApplication() as App
                    if (!application.isProductionServerEnvironment) {
                        Toast.makeText(
                            activity,
                            R.string.fragment_more__tab_content_updated,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Three paths: with tabs present, only check for updates; if loading is already running,
        // only poll; otherwise start the configuration download and poll.
        val application = activity!!.getApplication() as App
        if (tabsDataHolder.atLeastOneTabExists()) {
            val moreTabsUpdateCheckTask = MoreTabsUpdateCheckTask(
                DYNAMIC_DATA_CLIENT,
                moreTabsRepository,
                application.moreTabsTemplate,
                tabsDataHolder,
                application
            )
            // The argument is the device's language code, such as "de".
            moreTabsUpdateCheckTask.execute(Locale.getDefault().language)
        } else if (application.isMoreTabsCurrentlyLoading) {
            // The first check runs after 10 ms, and the runnable re-posts itself every 500 ms
            // after that.
            tryTabsVisualizationPeriodically(10)
        } else {
            val task = MoreTabsConfigurationTask(
                DYNAMIC_DATA_CLIENT,
                moreTabsRepository,
                application.moreTabsTemplate,
                tabsDataHolder,
                application
            )
            task.execute(Locale.getDefault().language)
            tryTabsVisualizationPeriodically(10)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops the polling so the runnable can't reach the activity or views while paused;
        // onResume starts it again when needed.
        tabsCreationHandler.removeCallbacks(tabsVisualizationRunnable)
    }

    private fun tryTabsVisualizationPeriodically(intervalInMillis: Int) {
        tabsCreationHandler.postDelayed(tabsVisualizationRunnable, intervalInMillis.toLong())
    }

    private inner class TabsVisualizationRunnable constructor(private val periodicIntervalInMillis: Int) :
        Runnable {

        override fun run() {
            val application = activity!!.getApplication() as App
            // Keeps re-posting itself until the application clears its loading flag; only then are
            // the stored tabs read.
            if (application.isMoreTabsCurrentlyLoading) {
                tryTabsVisualizationPeriodically(periodicIntervalInMillis)
            } else {
                // Re-reads the repository because the configuration task may have stored new tabs.
                tabsDataHolder.renewConfiguredTabs(moreTabsRepository.availableTabs)
                dataLoadingView.visibility = View.GONE
                if (tabsDataHolder.atLeastOneTabExists()) {
                    tabsConfigNotLoadedInfoView.visibility = View.GONE
                    moreTabs.visibility = View.VISIBLE

                    var activeMoreTabIndex = PreferencesRepository.getActiveMoreTabIndex(activity!!)
                    if (activeMoreTabIndex >= tabsDataHolder.getTabDefinitions().size) {
                        activeMoreTabIndex = 0
                    }

                    addTabs(tabsDataHolder.getTabDefinitions(), moreTabs, activeMoreTabIndex, activity)
                } else {
                    // If all tabs come empty, enable the fallback screen
                    moreTabs.visibility = View.GONE
                    tabsConfigNotLoadedInfoView.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Each marker is a substring of tab HTML that switches on the matching native item view in
     * loadHtmlContentIfNeeded.
     */
    interface BasicItemIndicators {
        companion object {
            val SHOW_FEEDBACK = "showFeedback"
            val SHOW_DIAGRAMS = "showNetzplaene"
            val SHOW_WHATS_NEW = "showWhatsNew"
        }

    }

    companion object {

        private val TAG = MoreTabsFragment::class.java!!.getName()

        /**
         * A single client is created when the class loads and is shared by all fragment instances
         * and tasks.
         */
        private val DYNAMIC_DATA_CLIENT =
            BackendRestClientFactory.create(DynamicDataClient::class.java as Class<DynamicDataClient>, Config.getInstance())

        /**
         * Polling interval in milliseconds for TabsVisualizationRunnable.
         */
        val PERIODIC_INTERVAL_IN_MILLIS = 500

        /**
         * Asset folder used as the base URL for tab HTML.
         */
        val BASE_PATH_FOR_MORETAB_ASSETS = "file:///android_asset/moretabs/"
        val MEDIA_TYPE_HTML = "text/html"

        /**
         * Runs after the property initializers above it, in declaration order, so the client
         * already exists.
         */
        init {
            DYNAMIC_DATA_CLIENT.setUserAgent("MVG Fahrinfo Android 6.1")
        }

        /**
         * Adds one TabView per definition in the collection's order, using the more_tab_content
         * layout; a null icon or title throws.
         */
        private fun addTabs(tabDefinitions: Collection<TabDefinition>, moreTabs: TabBarView, activeTabIndex: Int, context: Context?) {
            for (tabDefinition in tabDefinitions) {
                val tab = TabView(
                    context!!,
                    null,
                    tabDefinition.icon!!,
                    tabDefinition.title!!,
                    R.layout.more_tab_content
                )
                tab.setId(tabDefinition.id)
                moreTabs.addTabView(tab)
            }
            // Selects a tab only when there is at least one tab and the index isn't negative; an
            // index at or above the tab count is not checked here.
            if (!tabDefinitions.isEmpty() && activeTabIndex >= 0) {
                moreTabs.selectTab(activeTabIndex)
            }
        }
    }
}
