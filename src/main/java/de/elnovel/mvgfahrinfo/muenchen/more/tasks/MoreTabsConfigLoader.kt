/*
 * Fetches the whole tab list for one language from the dynamic data client and converts each entry
 * into a TabDefinition. Each entry's HTML content is wrapped in the template and saved through the
 * repository. The template placeholder and the test-values preference are read once from the
 * context at construction, and every loadAndStore call reuses them. The result reports only
 * whether the fetch threw, not whether any tab was written.
 */
package de.elnovel.mvgfahrinfo.muenchen.more.tasks

import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.more.model.TabDefinition
import de.elnovel.mvgfahrinfo.muenchen.more.repositories.SQLiteMoreTabsRepository
import de.elnovel.mvgfahrplan.webservices.client.DynamicDataClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import de.elnovel.mvgfahrplan.webservices.dto.TabDto
import timber.log.Timber

class MoreTabsConfigLoader(
    private val dynamicDataClient: DynamicDataClient,
    private val moreTabsRepository: SQLiteMoreTabsRepository,
    private val moreTabsContentTemplate: String,
    context: Context
) {

    private val placeholderForHtmlContentInTemplate: String
    private var useTestValues: Boolean = false

    init {
        placeholderForHtmlContentInTemplate =
            context.getString(R.string.moretabs_template_content_placeholder)
        useTestValues = PreferencesRepository.isUseTestValues(context)
    }

    fun loadAndStore(language: String, removeExistingTabs: Boolean): Boolean {
        var tabsConfig: List<TabDto>? = null
        var success: Boolean

        try {
            // The third argument is the negated test-values preference, so enabling test values
            // flips it to false.
            tabsConfig = dynamicDataClient.getTabs(language, true, !useTestValues)
            success = true
        } catch (e: ResponseException) {
            Timber.e(e, "Failed to load tabs configuration.")
            success = false
        }

        // A null or empty list leaves the stored tabs untouched even when removeExistingTabs is
        // true, so deletion happens only when there is a replacement set.
        if (tabsConfig != null && tabsConfig.isNotEmpty()) {
            if (removeExistingTabs) {
                moreTabsRepository.deleteExistingTabs()
            }

            tabsConfig.forEach { tabEntry ->
                val convertedTabEntry = convertToTabDefinition(language, tabEntry)

                // Entries with an empty title or empty content are skipped. Null content arrives
                // here as "" from convertToTabDefinition, so it is skipped too.
                if (convertedTabEntry.content?.isNotEmpty() == true
                    && convertedTabEntry.title?.isNotEmpty() == true
                ) {

                    // Every occurrence of the placeholder in the template is replaced by the tab's
                    // HTML.
                    convertedTabEntry.content = moreTabsContentTemplate.replace(
                        placeholderForHtmlContentInTemplate,
                        convertedTabEntry.content!!
                    )

                    moreTabsRepository.createOrUpdateTab(convertedTabEntry)
                }
            }
        }
        return success
    }

    private fun convertToTabDefinition(lang: String, tabEntry: TabDto): TabDefinition {

        val tabDefinition = TabDefinition()
        tabDefinition.id = tabEntry.id
        tabDefinition.icon = tabEntry.icon
        tabDefinition.language = lang
        tabDefinition.title = tabEntry.title
        // Null content becomes "", which the filter in loadAndStore then rejects.
        tabDefinition.content = if (tabEntry.content != null) tabEntry.content!! else ""
        tabDefinition.position = tabEntry.position
        // This long value is what MoreTabsUpdateCheckTask later compares against the backend to
        // decide whether a tab changed.
        tabDefinition.lastModified = tabEntry.lastModified.getTime()

        return tabDefinition
    }

    companion object {
        private val TAG = MoreTabsConfigLoader::class.java.name
    }


}
