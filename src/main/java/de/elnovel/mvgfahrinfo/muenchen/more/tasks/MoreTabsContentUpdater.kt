/*
 * Fetches the HTML for a single tab by its index, rewrites deep-link prefixes to this app's URL
 * schema, and wraps the result in the template. It then writes the result into the caller's
 * TabDefinition and saves it through the repository.
 */
package de.elnovel.mvgfahrinfo.muenchen.more.tasks

import android.content.Context
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.more.model.TabDefinition
import de.elnovel.mvgfahrinfo.muenchen.more.repositories.SQLiteMoreTabsRepository
import de.elnovel.mvgfahrplan.webservices.client.DynamicDataClient
import de.elnovel.mvgfahrplan.webservices.client.ResponseException
import timber.log.Timber

class MoreTabsContentUpdater(
    private val dynamicDataClient: DynamicDataClient,
    private val moreTabsRepository: SQLiteMoreTabsRepository,
    private val moreTabsContentTemplate: String,
    context: Context
) {

    private val placeholderForHtmlContentInTemplate: String = context.getString(R.string.moretabs_template_content_placeholder)
    private val urlSchema: String = context.getString(R.string.urlSchema)

    /**
     * This returns false only when the fetch throws. If the client returns null without throwing,
     * the result is true and nothing is stored.
     */
    fun loadAndStore(
        tabDefinition: TabDefinition,
        tabIndex: Int,
        language: String,
        useTestValues: Boolean
    ): Boolean {

        var content: String? = null
        var success = true

        try {
            content = dynamicDataClient.getTabContent(
                tabIndex,
                language,
                !useTestValues
            )
        } catch (e: ResponseException) {
            Timber.e(e, "Failed to fetch tabcontent for tab index $tabIndex and language $language")
            success = false
        }

        content?.let {

            // Deep links in the content point to this app's own URL schema
            val assumedDeepLinkPrefix = "de.fahrplanauskunft-muenchen.fahrinfo://"
            // The match is case-sensitive and replaces every occurrence. For example,
            // "<prefix>station" becomes "<urlSchema>://station".
            val replacedContent = it.replace(assumedDeepLinkPrefix, "$urlSchema://", false)

            // This mutates the caller's object, so the caller sees the new content after the call
            // returns.
            tabDefinition.content = moreTabsContentTemplate.replace(
                placeholderForHtmlContentInTemplate,
                replacedContent
            )

            moreTabsRepository.createOrUpdateTab(tabDefinition)
        }

        return success
    }

    companion object {
        private val TAG = MoreTabsContentUpdater::class.java.name
    }
}
