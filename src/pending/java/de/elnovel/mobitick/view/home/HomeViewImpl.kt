/*
 * Supplies composable content and layout params to BaseComposeView: ComposeContent wraps the
 * hoisted lambda that places MTHomeScreen in a Surface inside MTTheme, and contentLayoutParams
 * makes the content fill its parent both ways.
 */
package de.elnovel.mobitick.view.home

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.view.BaseComposeView

class HomeViewImpl(context: Context, attrs: AttributeSet?) : BaseComposeView(context, attrs) {

    @Composable
    override fun ComposeContent() {
        MTTheme(content = ComposableSingletons.lambda_2)
    }

    override fun contentLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
    }
}
