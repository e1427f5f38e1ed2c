package de.elnovel.mvgfahrinfo.muenchen.more.repositories

import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.IRepository
import de.elnovel.mvgfahrinfo.muenchen.more.model.TabDefinition
import java.util.Date

/**
 * Persists the tabs shown under "more", keyed by tab id. Lookups by id return null when no tab
 * with that id is stored.
 */
interface IMoreTabsRepository : IRepository {

    /**
     * @return a map of all currently cached tabs
     */
    val availableTabs: Map<Int, TabDefinition>

    /**
     * Stores a tab definition in database or updates the existing one (based on id)
     * @param tabDefinition
     * @return row id of the stored tab or -1
     */
    fun createOrUpdateTab(tabDefinition: TabDefinition): Long

    /**
     * Delete all stored tabs
     */
    fun deleteExistingTabs()

    /**
     * @param tabId id of the tab
     * @return the tab definition with the specified id if available, else null
     */
    fun findTabDefinitionById(tabId: Int): TabDefinition?

    /**
     * @param tabId id of the tab
     * @return the date when the tab was last modified or null if tab not available
     */
    fun lastModifiedDate(tabId: Int): Date?
}
