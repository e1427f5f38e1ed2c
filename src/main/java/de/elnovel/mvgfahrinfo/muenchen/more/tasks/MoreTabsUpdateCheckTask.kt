/*
 * Decides how to refresh the stored tabs for one language. It compares the stored tab IDs with the
 * IDs the backend returns. If the two sets match, only tabs whose lastModified changed get their
 * content refetched through MoreTabsContentUpdater. Otherwise the whole configuration is reloaded
 * through MoreTabsConfigLoader, which deletes the existing tabs first. The test-values flag is
 * read once at construction, and the task returns false only when fetching the tab list throws.
 */
package de.elnovel.mvgfahrinfo.muenchen.more.tasks

import android.os.AsyncTask
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.more.model.TabDefinition
import de.elnovel.mvgfahrinfo.muenchen.more.model.TabsDataHolder
import de.elnovel.mvgfahrinfo.muenchen.more.repositories.SQLiteMoreTabsRepository
import de.elnovel.mvgfahrplan.webservices.client.DynamicDataClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.dto.TabDto
import org.apache.commons.collections4.CollectionUtils
import timber.log.Timber

class MoreTabsUpdateCheckTask(
    private val dynamicDataClient: DynamicDataClient,
    private val moreTabsRepository: SQLiteMoreTabsRepository,
    template: String,
    private val tabsDataHolder: TabsDataHolder,
    application: App
) : AsyncTask<String, Int, Boolean>() {

    private val moreTabsContentUpdater: MoreTabsContentUpdater
    private val moreTabsConfigLoader: MoreTabsConfigLoader
    private val useTestValues: Boolean


    init {
        moreTabsContentUpdater = MoreTabsContentUpdater(dynamicDataClient, moreTabsRepository, template, application)
        moreTabsConfigLoader = MoreTabsConfigLoader(dynamicDataClient, moreTabsRepository, template, application)
        useTestValues = PreferencesRepository.isUseTestValues(application.applicationContext)
    }

    override fun doInBackground(vararg lang: String): Boolean {

        val currentLang = lang[0]
        // The map is keyed by tab ID, and its values are the stored definitions.
        val storedTabsMap = moreTabsRepository.availableTabs
        var backendTabs: List<TabDto>? = null

        try {
            // This call passes false as the second argument, where MoreTabsConfigLoader passes
            // true.
            backendTabs = dynamicDataClient.getTabs(
                currentLang,
                false,
                !useTestValues
            )

        } catch (e: ResponseException) {
            Timber.e("Failed to retrieve current more tabs")
            return false
        }

        backendTabs?.let {

            // Collecting into a set collapses duplicate backend IDs before the comparison.
            val backendTabIds = HashSet<Int>()
            for (tabEntry in it) {
                backendTabIds.add(tabEntry.id)
            }

            val stored = storedTabsMap.keys

            // Same set of tabs: only refresh the content of changed tabs, otherwise reload the whole configuration
            if (CollectionUtils.isEqualCollection(stored as Collection<*>?, backendTabIds as Collection<*>?)) {

                for (tabEntry in it) {
                    val id = tabEntry.id

                    var needsUpdate = true
                    if (stored.contains(id)) {
                        val tabDefinition = storedTabsMap[id]
                        // In this branch every backend ID is also stored, so a tab is refetched
                        // exactly when its timestamp differs from the stored one.
                        needsUpdate = tabEntry.lastModified.getTime() != tabDefinition!!.lastModified
                    }

                    if (needsUpdate) {
                        var definition: TabDefinition? = null
                        // The index is the position of the matching definition in the map's value
                        // iteration order, and it is passed as the tab index for the content
                        // request. For example, if the values iterate as IDs 5, 7 and 9, ID 7 gets
                        // index 1.
                        var index = 0
                        var i = 0
                        for (availableTabDefinition in storedTabsMap.values) {
                            if (availableTabDefinition.id == id) {
                                definition = availableTabDefinition
                                index = i
                                break
                            }
                            i++
                        }

                        definition?.let { defNotNull ->

                            // Stored with the new content, so the tab counts as current next time.
                            defNotNull.lastModified = tabEntry.lastModified.getTime()
                            // The title comes from the backend list, because the content request
                            // returns only HTML.
                            defNotNull.title = tabEntry.title

                            val success = moreTabsContentUpdater.loadAndStore(
                                    defNotNull,
                                    index,
                                    currentLang,
                                    useTestValues)

                            if (success) {
                                // If the content fetch fails, nothing is saved and the stored
                                // lastModified stays old. The tab is therefore checked again on
                                // the next run.
                                tabsDataHolder.markTabAsUpdated(defNotNull.id)
                            }

                        }
                    }
                }
            } else {
                // The success flag of the full reload is ignored, so the task still returns true.
                moreTabsConfigLoader.loadAndStore(currentLang, true)
            }
        }

        return true
    }

    override fun onPreExecute() {
        super.onPreExecute()
    }

    companion object {
        private val TAG = MoreTabsUpdateCheckTask::class.java.name
        private val DEFAULT_LANG = "de"
    }
}
