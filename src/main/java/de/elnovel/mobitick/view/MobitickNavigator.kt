/*
 * Declares what views can ask of navigation: open a destination or use case, show a message, open
 * a URL, and handle back.
 */
package de.elnovel.mobitick.view

import de.elnovel.mobitick.api.MobitickUseCase
import de.elnovel.mobitick.model.AppMessage

interface MobitickNavigator {
    fun navigate(destination: MobitickNavDestination)
    fun navigate(useCase: MobitickUseCase)
    fun show(appMessage: AppMessage)
    fun openUrl(url: String)
    fun onBackPressed(): Boolean
    fun isMainView(): Boolean
}
