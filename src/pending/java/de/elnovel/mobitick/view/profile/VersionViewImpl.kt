/*
 * Shows the version screen in the app theme by overriding two hooks of BaseComposeView.
 * ComposeContent supplies the UI, and contentLayoutParams asks for match-parent size in both
 * directions.
 */
package de.elnovel.mobitick.view.profile

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.view.BaseComposeView

class VersionViewImpl(context: Context, attrs: AttributeSet?) : BaseComposeView(
    context, attrs
) {
    @Composable
    override fun ComposeContent() {
        MTTheme {
            VersionScreen()
        }
    }

    override fun contentLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }
}
