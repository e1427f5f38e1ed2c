/*
 * Maps each transport product kind to the drawable resource id shown for it.
 */
package de.elnovel.mobitick.view.widget

import de.elnovel.mobitick.R

enum class IconViewProduct(val drawable: Int) {
    SBAHN(R.drawable.product_sbahn),
    UBAHN(R.drawable.product_ubahn),
    TRAM(R.drawable.product_tram),
    BUS(R.drawable.product_bus),
    BAHN(R.drawable.product_bahn),
    SCHIFF(R.drawable.product_schiff)
}
