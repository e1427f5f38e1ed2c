/*
 * Models the screen as loading, failed, or showing loaded marketing data.
 */
package de.elnovel.mobitick.ui.screens.abomarketing

import de.elnovel.mobitick.model.AboMarketingData

sealed class AboMarketingScreenState {
    data class WithData(val data: AboMarketingData): AboMarketingScreenState()
    data object Loading: AboMarketingScreenState()
    data object Error: AboMarketingScreenState()
}
