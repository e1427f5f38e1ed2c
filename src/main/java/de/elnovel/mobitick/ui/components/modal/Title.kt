package de.elnovel.mobitick.ui.components.modal

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign

/**
 * A modal's title line: the headline of a bottom sheet, aligned as given.
 */
@Composable
fun Title(@StringRes text: Int, contentAlignment: Alignment.Horizontal = Alignment.CenterHorizontally) {
    BottomSheetHeadline(
        text = stringResource(text),
        textAlign = when (contentAlignment) {
            Alignment.Start -> TextAlign.Start
            Alignment.End -> TextAlign.End
            else -> TextAlign.Center
        },
    )
}
