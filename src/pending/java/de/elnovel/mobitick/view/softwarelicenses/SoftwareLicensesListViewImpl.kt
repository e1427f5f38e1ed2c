/*
 * Shows the software license list in the app theme on a Material Surface, filling its parent in
 * both directions. It takes no data of its own, and the list screen composable is called without
 * arguments.
 */
package de.elnovel.mobitick.view.softwarelicenses

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.screens.softwarelicenses.MTSoftwareLicensesListScreen
import de.elnovel.mobitick.view.BaseComposeView

class SoftwareLicensesListViewImpl(context: Context, attrs: AttributeSet?) :
    BaseComposeView(
        context, attrs
    ) {
    @Composable
    override fun ComposeContent() {
        MTTheme {
            // The Surface supplies the themed background behind the list.
            Surface {
                MTSoftwareLicensesListScreen()
            }
        }
    }

    override fun contentLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }
}
