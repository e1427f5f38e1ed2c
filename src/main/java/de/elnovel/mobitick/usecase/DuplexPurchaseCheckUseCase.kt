/*
 * Warns against buying a product that already matches an active ticket, unless the user has
 * switched the check off. execute flattens each emitted ticket list into single tickets and tests
 * them, while disableDuplexPurchaseWarning clears the setting so later calls answer false at once
 * without loading tickets.
 */
package de.elnovel.mobitick.usecase

import de.elnovel.mobitick.http.ProductAttributeDto
import de.elnovel.mobitick.view.product.configurator.ProductConfig
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single


class DuplexPurchaseCheckUseCase(
    private val loadTicketsUseCase: LoadTicketsUseCase = LoadTicketsUseCase(),
    private val settingsUseCase: SettingsUseCase = SettingsUseCase(),
) {
    fun disableDuplexPurchaseWarning() {
        settingsUseCase.duplexPurchaseCheckEnabled = false
    }

    fun execute(productConfig: ProductConfig): Single<Boolean> {
        return if (settingsUseCase.duplexPurchaseCheckEnabled) {
            loadTicketsUseCase.activeObservable().flatMap {
                Observable.fromIterable(it)
            }.any {
                // A ticket matches when it has the main or the addon product and the configured
                // start location, with a missing location compared as an empty string; any emits
                // true at the first match and false only once the ticket stream completes.
                val isEqualsProductId =
                    it.product.id == productConfig.mainProductId || it.product.id == productConfig.addonProductId
                isEqualsProductId && it.config.startLocationId ==
                    (productConfig.userConfig.config[ProductAttributeDto.START_LOCATION] ?: "")
            }
        } else {
            Single.just(false)
        }


    }

}
