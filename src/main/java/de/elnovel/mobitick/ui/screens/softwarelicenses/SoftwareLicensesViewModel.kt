/*
 * Supplies a software license screen with its list of license packages and turns a tap on one into
 * navigation. load runs the use case in an IO coroutine and stores the result in items, which
 * observers collect. onOpenItem emits a navigation event carrying the chosen package. A screen
 * view is tracked once, when the view model is created.
 */
package de.elnovel.mobitick.ui.screens.softwarelicenses

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.coroutine.launchCatchingInIO
import de.elnovel.mobitick.events.Event
import de.elnovel.mobitick.events.emitEvent
import de.elnovel.mobitick.model.SoftwareLicensePackage
import de.elnovel.mobitick.usecase.SoftwareLicensesUseCase
import de.elnovel.mobitick.view.MobitickNavDestination

import kotlinx.coroutines.launch

import kotlinx.coroutines.flow.MutableStateFlow

class SoftwareLicensesViewModel : ViewModel() {
    private val softwareLicensesUseCase = SoftwareLicensesUseCase()

    /**
     * Starts empty, so observers see no items until load has finished; each load replaces the
     * whole list.
     */
    val items: MutableStateFlow<List<SoftwareLicensePackage>> = MutableStateFlow(emptyList<SoftwareLicensePackage>())

    init {
        trackScreen(Tracking.Screen.SOFTWARE_LICENSES)
    }

    fun load(context: Context) {
        viewModelScope.launchCatchingInIO {
            items.value = softwareLicensesUseCase.loadContent(context)
        }
    }

    fun onOpenItem(softwareLicensePackage: SoftwareLicensePackage) {
        viewModelScope.launch {
            // The selected package itself is passed inside the destination.
            emitEvent(
                Event.GoTo(
                    MobitickNavDestination.SoftwareLicenseDetail(softwareLicensePackage)
                )
            )
        }
    }
}
