package de.elnovel.mvgfahrinfo.muenchen.more.model

import de.elnovel.mvgfahrinfo.muenchen.trip.model.ObservableDataHolder

/**
 * Provides an observable storage of tabs and their state (update / normal)
 */
class TabsDataHolder : ObservableDataHolder() {
    private val availableTabs: MutableMap<Int, TabDefinition> = mutableMapOf()
    /**
     * These ids are kept apart from availableTabs, so renewConfiguredTabs leaves update marks in
     * place.
     */
    private val updatedTabIds: HashSet<Int> = hashSetOf()

    fun atLeastOneTabExists(): Boolean {
        return availableTabs.isNotEmpty()
    }

    fun getTabDefinitions(): Collection<TabDefinition> {
        // This is a live view of the map, so it reflects later renewals and replacements.
        return availableTabs.values
    }

    fun isUpdated(tabId: Int?): Boolean {
        // A null id always gives false, because only non-null ids are ever added.
        return updatedTabIds.contains(tabId)
    }

    fun markTabAsUpdated(updatedTabId: Int) {
        updatedTabIds.add(updatedTabId)
    }

    fun markUpdatedTabAsRead(updatedTabId: Int?) {
        updatedTabId?.also { updatedTabIds.remove(it) }
    }

    fun renewConfiguredTabs(tabs: Map<Int, TabDefinition>) {
        // Tabs missing from the new map are dropped, not merged.
        availableTabs.clear()
        availableTabs.putAll(tabs)
    }

    /**
     * Add or update the respective tab definition
     *
     * @return true if put actually replaced. False if the tab id was not yet available
     */
    fun replaceTab(tabDefinition: TabDefinition): Boolean {
        // put returns the previous value, so a non-null result means an existing tab was replaced.
        return availableTabs.put(tabDefinition.id, tabDefinition) != null
    }
}
