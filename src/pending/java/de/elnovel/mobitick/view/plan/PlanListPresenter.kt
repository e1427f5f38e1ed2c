/*
 * Drives the plan list screen. On attach it loads the stored plans, then the backend plans, and
 * after each result rebuilds the row list and pushes it to the view. The three plan lists are
 * nullable caches, and every render path treats a missing list as empty, converts plans to sorted
 * rows and inserts captions. Clicks, long presses and delete calls from the view change these
 * caches and trigger a fresh render. Ids of in-flight downloads live in downloadingPlans, which
 * both download and convertToItems consult.
 */
package de.elnovel.mobitick.view.plan

import android.view.View
import de.elnovel.mobitick.R
import de.elnovel.mobitick.anayltics.Tracking
import de.elnovel.mobitick.anayltics.trackScreen
import de.elnovel.mobitick.reactive.observeOnMain
import de.elnovel.mobitick.view.DeprecationAwareBasePresenter
import de.elnovel.mobitick.view.MobitickNavDestination
import de.elnovel.mobitick.view.MobitickNavigator
import s.b_2

class PlanListPresenter(
    private val view: PlanListView,
    private val navigator: MobitickNavigator
) : DeprecationAwareBasePresenter(navigator), EventHandler {

    /**
     * Result of the backend request; null until it succeeds, so showAll treats it as empty.
     */
    private var backendPlans: MutableList<de.elnovel.mobitick.model.Plan>? = null
    /**
     * Locally stored plans, set by loadStoredPlans and changed in place by download and
     * deletePlan.
     */
    private var downloadedPlans: MutableList<de.elnovel.mobitick.model.Plan>? = null
    private var availablePlans: MutableList<de.elnovel.mobitick.model.Plan>? = null
    private val plansUseCase = de.elnovel.mobitick.usecase.PlansUseCase()

    /**
     * Sorts by sortIndex, then stably by the downloaded flag, so stored plans come first and each
     * group keeps its sortIndex order: stored A(3), backend B(1), stored C(2) give C, A, B.
     * Available rows whose id is in downloadingPlans get downloading = true.
     */
    private fun convertToItems(plans: List<de.elnovel.mobitick.model.Plan>): MutableList<PlanListItem> {
        return plans.sortedBy { it.sortIndex }
            .sortedBy { !it.downloaded }
            .map { plan ->
                when (plan.downloaded) {
                    true -> PlanListItem.Downloaded(plan)
                    else -> PlanListItem.Available(plan)
                }
            }
            .map { item ->
                if (item is PlanListItem.Available && downloadingPlans.contains(item.plan.planId)) {
                    item.copy(downloading = true)
                } else {
                    item
                }
            }
            .toMutableList()
    }

    /**
     * Inserts captions in place: the backend caption goes before the first Available or Loading
     * row, then the stored caption before the first Downloaded row. Stored rows sort first, so the
     * first insert does not shift the second index: [D1, D2, A1] becomes [Stored, D1, D2, Backend,
     * A1]. A list with no matching row gets no caption.
     */
    private fun injectHeadlines(items: MutableList<PlanListItem>): MutableList<PlanListItem> {
        val backendHeadlineIndex =
            items.indexOfFirst { item -> item is PlanListItem.Available || item is PlanListItem.Loading }
        if (backendHeadlineIndex != -1) {
            items.add(backendHeadlineIndex, PlanListItem.Caption(R.string.mt_plans_backend))
        }

        val downloadedHeadlineIndex = items.indexOfFirst { item -> item is PlanListItem.Downloaded }
        if (downloadedHeadlineIndex != -1) {
            items.add(downloadedHeadlineIndex, PlanListItem.Caption(R.string.mt_plans_stored))
        }

        return items
    }

    /**
     * Shows stored plans plus a Loading row at once, then requests backend plans. On failure it
     * renders stored plans only, which drops the Loading row, and reports the error.
     */
    private fun loadPlans() {
        showDownloadedAndLoadingAvailable()

        subscribeToDisposer(plansUseCase.loadBackendPlans.observeOnMain(),
            onSuccess = {
                backendPlans = it.toMutableList()
                showAll()
            },
            onError = {
                showOnlyDownloaded()
                view.showError(it)
            })
    }

    /**
     * Only after stored plans arrive does this call loadPlans, so the backend request starts with
     * downloadedPlans already set.
     */
    private fun loadStoredPlans(onComplete: (() -> Unit)? = null) {
        subscribeToDisposer(plansUseCase
            .downloadedPlans
            .observeOnMain()
            .r { onComplete?.invoke() },
            { downloadedPlans = it.toMutableList(); loadPlans() },
            { view.showError(it) })
    }

    private fun showAll() {
        val backendPlans = backendPlans ?: emptyList()
        val downloadedPlans = downloadedPlans ?: emptyList()

        // mark downloaded plans for which the backend offers an update
        plansUseCase.downloadedMarkAsUpdated(downloadedPlans, backendPlans)

        // remove all plans that are already stored and have no update available
        availablePlans = backendPlans.toMutableList().apply { downloadedPlans.forEach { if (!it.isUpdate) removeIf { plan -> plan.planId == it.planId } } }

        // A stored plan flagged isUpdate keeps its backend entry, so both rows appear: stored {1,
        // 2 with update} and backend {1, 2, 3} leave backend 2 and 3 available.
        val items = convertToItems(downloadedPlans + availablePlans!!)
        injectHeadlines(items)
        view.showItems(items)
    }

    private fun showDownloadedAndLoadingAvailable() {
        val downloadedPlans = downloadedPlans ?: emptyList()
        val items = convertToItems(downloadedPlans)
        items.add(PlanListItem.Loading)
        injectHeadlines(items)

        view.showItems(items)
    }

    private fun showOnlyDownloaded() {
        val downloadedPlans = downloadedPlans ?: emptyList()
        val items = convertToItems(downloadedPlans)
        injectHeadlines(items)

        view.showItems(items)
    }

    /**
     * Ids of plans with a download in flight; download adds and removes them, and convertToItems
     * reads them.
     */
    private val downloadingPlans = b_2<String>()

    /**
     * Stored rows open the detail screen and available rows start a download; captions and loading
     * rows are ignored.
     */
    override fun click(item: PlanListItem) {
        when (item) {
            is PlanListItem.Downloaded -> show(item.plan)
            is PlanListItem.Available -> download(item.plan)
            else -> { /* Do nothing */
            }
        }
    }

    /**
     * Clears the downloaded flag and drops the plan from the local cache before the delete request
     * runs; the list is redrawn only on success.
     */
    fun deletePlan(plan: de.elnovel.mobitick.model.Plan) {
        plan.downloaded = false
        downloadedPlans?.remove(plan)
        subscribeToDisposer(plansUseCase.delete(plan),
            { showAll() },
            { view.showError(it) })
    }

    private var selectedPlan: de.elnovel.mobitick.model.Plan? = null

    /**
     * Clears the selection before deleting, so a repeated call returns early, as it does when
     * nothing is selected.
     */
    fun deleteSelectedPlan() {
        val selectedPlan = selectedPlan ?: return
        this.selectedPlan = null
        deletePlan(selectedPlan)
    }

    /**
     * A null id, or an id already downloading, returns without a request, so repeated taps start
     * one download per plan. Both outcomes remove the id again: success adds the stored copy and
     * rerenders, failure reports the error and the plan.
     */
    fun download(plan: de.elnovel.mobitick.model.Plan) {
        val planId = plan.planId
        if (planId == null || downloadingPlans.contains(planId)) {
            return
        }

        downloadingPlans.add(planId)

        subscribeToDisposer(
            plansUseCase.download(plan).observeOnMain(),
            { storedPlan ->
                downloadingPlans.remove(planId)
                downloadedPlans?.add(storedPlan)
                showAll()
            },
            { error ->
                downloadingPlans.remove(planId)
                view.showError(error)
                view.downloadFailed(plan)
            }
        )
    }

    /**
     * Only stored rows can be selected. The parameter view shadows the field, so the context menu
     * goes through this.view, anchored at the pressed row.
     */
    override fun longPress(item: PlanListItem, view: View) {
        if (item is PlanListItem.Downloaded) {
            selectedPlan = item.plan
            this.view.showContextMenu(view)
        }
    }

    override fun onAttached() {
        super.onAttached()
        loadStoredPlans()

        trackScreen(Tracking.Screen.PLAN_LIST)
    }

    fun show(plan: de.elnovel.mobitick.model.Plan) {
        navigator.navigate(MobitickNavDestination.PlanDetail(plan))
    }
}
