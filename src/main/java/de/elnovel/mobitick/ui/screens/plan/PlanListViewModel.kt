/*
 * Shows two lists: plans already stored on the device, and backend plans that are either missing
 * locally or marked as updates. Four private state flows hold the inputs, and `state` combines
 * them into one `PlanState` for the screen. Loading starts in `init`: it reads local plans first,
 * then backend plans. Delete and download change the flows right away, so the UI updates before
 * the slower use-case work finishes.
 */
package de.elnovel.mobitick.ui.screens.plan

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import de.elnovel.mobitick.coroutine.launchCatchingInIO
import de.elnovel.mobitick.error.handleError
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.Plan
import de.elnovel.mobitick.usecase.PlansUseCase
import de.elnovel.mobitick.view.MobitickNavDestination
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PlanListViewModel(application: Application): AndroidViewModel(application) {

    private val plansUseCase = PlansUseCase(application)
    private val plansFromBackend = MutableStateFlow<List<Plan>?>(null)
    private val downloaded = MutableStateFlow(listOf<Plan>())
    private val downloading = MutableStateFlow(setOf<String>())
    private val errorBackend = MutableStateFlow(false)

    /**
     * Backend plans stay null until the first load ends. For example, with backend A and B, A
     * stored locally and not an update, and B in `downloading`, the result is B with
     * isDownloading=true.
     */
    val state = combine(
        plansFromBackend, downloaded, downloading, errorBackend
    ) { plansFromBackend, downloaded, downloading, errorBackend ->
        val onlyNonDownloadedPlans = plansFromBackend?.filter { plan ->
            plan.isUpdate || downloaded.none { it.planId == plan.planId }
        }?.map { plan ->
            plan.copy(isDownloading = downloading.contains(plan.planId))
        }
        PlanState( downloaded, onlyNonDownloadedPlans, errorBackend)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), PlanState())

    init {
        viewModelScope.launch {
            loadPlans()
        }
    }

    /**
     * A backend failure is handled here: it shows an empty list and sets the error flag, but the
     * local list still appears. Only a failure reading local plans goes to handleError.
     */
    private suspend fun loadPlans() = withContext(Dispatchers.IO) {
        try {
            val downloadedPlans = plansUseCase.downloaded()
            downloaded.tryEmit(downloadedPlans)

            try {
                val plans = plansUseCase.backend()
                plansUseCase.downloadedMarkAsUpdated(downloadedPlans, plans)

                plansFromBackend.tryEmit(plans)
                errorBackend.tryEmit(false)
                downloaded.tryEmit(downloadedPlans)
            } catch (e: Exception) {
                plansFromBackend.tryEmit(emptyList())
                errorBackend.tryEmit(true)
            }
        } catch (e: Exception) {
            handleError(e)
        }
    }

    internal fun updateDownloadingState(plan: Plan, value: Boolean) {
        val id = plan.planId ?: return

        // Builds a new set rather than changing the old one, so the StateFlow sees a changed value
        // and emits. A null planId is skipped.
        downloading.tryEmit(downloading.value.toMutableSet().also { set ->
            if (value) set.add(id) else set.remove(id)
        })
    }

    /**
     * The plan is removed from the list before the IO deletion runs.
     */
    fun delete(plan: Plan) {
        val new = downloaded.value.filter { it.planId != plan.planId }
        downloaded.tryEmit(new)

        viewModelScope.launchCatchingInIO { plansUseCase.delete(plan) }
    }

    fun download(plan: Plan) {
        // The isDownloading flag comes from the copy made in `state`, so a second tap during a
        // download is ignored.
        if (plan.isDownloading) return

        updateDownloadingState(plan, true)
        viewModelScope.launch(Dispatchers.IO) {
            try {
                plansUseCase.download(plan)
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    handleError(e)
                }
            } finally {
                withContext(Dispatchers.Main) {
                    updateDownloadingState(plan, false)
                }
            }

            // Reloads both sources, so the downloaded plan moves from the backend list to the
            // local list.
            loadPlans()
        }
    }

    fun open(plan: Plan) {
        emitEvent(Event.GoTo(MobitickNavDestination.PlanDetail(plan)))
    }

}
