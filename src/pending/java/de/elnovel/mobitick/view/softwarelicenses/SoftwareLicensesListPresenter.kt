/*
 * Loads the license packages through the use case when attached and shows them. Opening an item
 * navigates to the detail destination for that package.
 */
package de.elnovel.mobitick.view.softwarelicenses

import android.content.Context

import de.elnovel.mobitick.model.SoftwareLicensePackage
import de.elnovel.mobitick.usecase.SoftwareLicensesUseCase
import de.elnovel.mobitick.view.BasePresenter
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator

class SoftwareLicensesListPresenter(
    private val view: SoftwareLicensesListView,
    private val navigator: MobitickNavigator,
    context: Context
) : BasePresenter() {

    /**
     * Built from the constructor's context, which is not kept as a field of the presenter.
     */
    private val softwareLicensesUseCase = SoftwareLicensesUseCase(context)

    override fun onAttached() {
        super.onAttached()
        // loadContent returns the list directly, so the items are shown during attach.
        view.showItems(softwareLicensesUseCase.loadContent())
    }

    fun onOpenItem(softwareLicensePackage: SoftwareLicensePackage) {
        navigator.navigate(MobitickNavDestination.SoftwareLicenseDetail(softwareLicensePackage))
    }
}
