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

import vf.i_2

import yf.n0_2
import yf.x_2

class SoftwareLicensesViewModel : ViewModel() {
    private val softwareLicensesUseCase = SoftwareLicensesUseCase()

    /**
     * Starts empty, so the screen shows no packages until load delivers content.
     */
    val items: x_2<List<SoftwareLicensePackage>> = n0_2.a(emptyList<SoftwareLicensePackage>())

    init {
        // Runs once per ViewModel, not on each recreation of the screen.
        trackScreen(Tracking.Screen.SOFTWARE_LICENSES)
    }

    fun load(context: Context) {
        launchCatchingInIO(viewModelScope) {
            // The context is passed in per call and never kept by this ViewModel.
            items.e(softwareLicensesUseCase.loadContent(context))
        }
    }

    fun onOpenItem(softwareLicensePackage: SoftwareLicensePackage) {
        i_2.d(viewModelScope) {
            emitEvent(
                Event.GoTo(
                    MobitickNavDestination.SoftwareLicenseDetail(softwareLicensePackage)
                )
            )
        }
    }
}
