/*
 * Screen contract for showing a plan's PDF bytes, a loading state or an error.
 */
package de.elnovel.mobitick.view.plan

import java.io.IOException

interface PlanDetailView {

    fun showError(exception: Throwable)

    fun showLoading()

    @Throws(IOException::class)
    fun showPlanPdf(image: ByteArray)

}
