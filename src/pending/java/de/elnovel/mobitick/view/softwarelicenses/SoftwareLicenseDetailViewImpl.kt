/*
 * Shows one software license package, passed in at construction, on the detail screen inside the
 * app theme and a Material Surface. The package is held in a field, so every recomposition draws
 * the same package. The content fills its parent in width and height.
 */
package de.elnovel.mobitick.view.softwarelicenses

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.model.SoftwareLicensePackage
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.screens.softwarelicenses.MTSoftwareLicensesDetailScreen
import de.elnovel.mobitick.view.BaseComposeView

class SoftwareLicenseDetailViewImpl(
    context: Context, attrs: AttributeSet?, private val softwareLicensePackage: SoftwareLicensePackage
) : BaseComposeView(
    context, attrs
) {
    @Composable
    override fun ComposeContent() {
        MTTheme {
            // The Surface gives the screen its themed background and content colors.
            Surface {
                MTSoftwareLicensesDetailScreen(softwareLicensePackage)
            }
        }
    }

    override fun contentLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
    }
}
