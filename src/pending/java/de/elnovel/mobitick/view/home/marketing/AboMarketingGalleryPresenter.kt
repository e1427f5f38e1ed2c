/*
 * On attach, loads marketing data through AboMarketingUseCase and hands it to the view; a null
 * result leaves the view unchanged.
 */
package de.elnovel.mobitick.view.home.marketing

import android.content.Context
import de.elnovel.mobitick.usecase.AboMarketingUseCase
import de.elnovel.mobitick.view.BasePresenter

class AboMarketingGalleryPresenter constructor(
    val context: Context,
    val view: AboMarketingGalleryView
) : BasePresenter() {

    override fun onAttached() {
        // Fetch data and show it
        super.onAttached()

        AboMarketingUseCase(context).loadData()?.also {
            view.show(it)
        }
    }
}
