package de.elnovel.mobitick.ui.components.modal

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.foundation.layout.ColumnScope
import de.elnovel.mobitick.R

internal object ComposableSingletonsAgbModalKt {
  /**
   * Held once in this object, so every caller renders AgbModal through the same lambda instance.
   */
  internal val `lambda-1`: @Composable () -> Unit = {
    AgbModal()
  }

  /**
   * Runs with a ColumnScope receiver and shows the localized AGB title as the sheet headline.
   */
  internal val `lambda-2`: @Composable ColumnScope.() -> Unit = {
    BottomSheetHeadline(stringResource(R.string.mt_note_agb_title))
  }
}
