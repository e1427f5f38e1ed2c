/*
 * Holds reusable composable lambdas for the rating UI: an uppercase title text for a row, a column
 * of five Rating previews, and a Surface around that column. lambda3 uses lambda2 as its content,
 * so a change to the column shows in both.
 */
package de.elnovel.mobitick.ui.screens.home.components.rating

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.elnovel.mobitick.R

object RatingComposableSingletons {
    //region lambda1
    internal val lambda1: @Composable RowScope.() -> Unit = {
        Text(
            text = stringResource(R.string.mt_rating_dialog_title).uppercase(),
        )
    }
    //endregion

    //region lambda2
    internal val lambda2: @Composable () -> Unit = {
        Column(
            modifier = Modifier
        ) {
            // The range is inclusive, so i runs 1, 2, 3, 4, 5 and draws one Rating per value.
            for (i in 1..5) {
                // The three empty lambdas do nothing.
                Rating("Preview App", i, {}, {}, {})
            }
        }
    }
    //endregion

    //region lambda3
    internal val lambda3: @Composable () -> Unit = { Surface(content = lambda2) }
    //endregion
}
