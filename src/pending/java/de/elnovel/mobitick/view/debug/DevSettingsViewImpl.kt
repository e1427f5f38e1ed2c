/*
 * Hosts the developer settings Compose screen in an Android view: ComposeContent wraps
 * MTDevSettings in MTTheme and a Material Surface, and contentLayoutParams returns match-parent
 * parameters for both width and height, so the content fills its FrameLayout.
 */
package de.elnovel.mobitick.view.debug

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.screens.dev.MTDevSettings
import de.elnovel.mobitick.view.BaseComposeView

class DevSettingsViewImpl(context: Context, attrs: AttributeSet?) : BaseComposeView(context, attrs) {
    @Composable
    override fun ComposeContent() {
        MTTheme {
            Surface {
                MTDevSettings()
            }
        }
    }

    override fun contentLayoutParams(): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
}
