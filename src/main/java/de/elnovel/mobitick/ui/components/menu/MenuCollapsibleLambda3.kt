/*
 * Same collapsible text as menuCollapsibleLambda1, differing only by passing true instead of false
 * as the second argument to MenuCollapsibleText.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.runtime.Composable
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.MenuItem

internal val menuCollapsibleLambda3: @Composable () -> Unit = {
    MenuCollapsibleText(
        MenuItem.CollapsibleText(R.string.mt_tour_page_3_info, R.string.mt_tour_page_further_information, R.string.mt_tour_page_3_detail),
        true, {}
    )
}
