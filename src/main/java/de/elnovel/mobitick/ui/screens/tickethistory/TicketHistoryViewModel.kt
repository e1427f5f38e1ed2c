/*
 * Loads the user's ticket history through LoadHistoryUseCase and publishes it in itemsByMonth as a
 * map from a month label to that month's tickets. Loading starts once at construction through init
 * and can be repeated by calling load. Each run raises the loading flag, fetches, regroups and
 * lowers the flag again. Opening an item emits a navigation event to the ticket detail
 * destination.
 */
package de.elnovel.mobitick.ui.screens.tickethistory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.formatMonthYear
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.http.UsersTicketDto
import de.elnovel.mobitick.usecase.LoadHistoryUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

internal class TicketHistoryViewModel : ViewModel() {
    private val internalLoading = MutableStateFlow(false)

    val loading: StateFlow<Boolean> = internalLoading

    private val loadHistoryUseCase = LoadHistoryUseCase()

    private var internalItems: List<UsersTicketDto> = emptyList()

    val itemsByMonth = MutableStateFlow<Map<String, List<UsersTicketDto>>>(emptyMap())

    /**
     * Drops duplicate ticketUuid entries, keeping the first copy, then sorts newest first. groupBy
     * keeps the order in which it first sees each key, so the month groups also come out newest
     * month first.
     */
    private fun groupItemsByMonth() {
        itemsByMonth.value = internalItems
            .distinctBy { it.ticketUuid }
            .sortedByDescending { it.saleDate }
            .groupBy {
                it.saleDate.formatMonthYear()
            }
    }

    private suspend fun loadItems() {
        internalLoading.value = true
        try {
            internalItems = loadHistoryUseCase.historyItems()
            groupItemsByMonth()
        } catch (error: Throwable) {
            ValviNor.log.e("TicketHistoryViewModel", "error loading items", error)
        } finally {
            // Runs on success and on failure, so the loading indicator never stays on.
            internalLoading.value = false
        }
    }

    fun load() {
        // The fetch runs on the IO dispatcher, and its results land in the state flows.
        viewModelScope.launch(Dispatchers.IO) {
            awaitAll(
                async { loadItems() }
            )
        }
    }

    init {
        load()
    }

    fun onOpenItem(item: UsersTicketDto) {
        viewModelScope.launch {
            this@TicketHistoryViewModel.emitEvent(
                Event.GoTo(
                    MobitickNavDestination.TicketListDetail(
                        item
                    )
                )
            )
        }
    }
}
