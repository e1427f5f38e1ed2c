/*
 * Composable lambda rendering one MenuCollapsibleText with fixed tour page string resources, false
 * as second argument and an empty callback.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.runtime.Composable
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.MenuItem

internal val menuCollapsibleLambda1: @Composable () -> Unit = {
    MenuCollapsibleText(
        MenuItem.CollapsibleText(R.string.mt_tour_page_3_info, R.string.mt_tour_page_further_information, R.string.mt_tour_page_3_detail),
        false, {}
    )
}
