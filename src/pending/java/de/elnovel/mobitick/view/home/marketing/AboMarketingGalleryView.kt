/*
 * Contract through which the presenter pushes loaded marketing data to its view.
 */
package de.elnovel.mobitick.view.home.marketing

import de.elnovel.mobitick.model.AboMarketingData

interface AboMarketingGalleryView {

    fun show(data: AboMarketingData)
}
