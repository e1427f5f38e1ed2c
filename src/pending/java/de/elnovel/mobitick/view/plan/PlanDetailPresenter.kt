/*
 * Fetches one plan's image bytes on attach and passes them to the view as a PDF. Loading is shown
 * first, the result arrives on the main thread and goes to showPlanPdf or showError, and the
 * detail screen view is tracked.
 */
package de.elnovel.mobitick.view.plan

import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.model.Plan
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.usecase.PlansUseCase
import de.elnovel.mobitick.view.BasePresenter

class PlanDetailPresenter(private val view: PlanDetailView,
                          private val plan: Plan) : BasePresenter() {

    private val loadPlansUseCase: PlansUseCase = PlansUseCase()

    fun loadPlan() {
        view.showLoading()
        loadPlansUseCase.getImage(plan).observeOnMain()
            .subscribeToDisposer({ view.showPlanPdf(it) }, { view.showError(it) })
    }

    override fun onAttached() {
        super.onAttached()
        loadPlan()
        Tracking.Screen.PLAN_DETAIL.trackScreen()
    }


}
