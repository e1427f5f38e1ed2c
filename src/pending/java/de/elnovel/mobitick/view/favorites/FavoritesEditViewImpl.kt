/*
 * Hosts the favorites edit screen inside a view. ComposeContent draws `lambda-2`, the Surface
 * around MTFavoritesEditScreen, inside MTTheme. contentLayoutParams makes that content fill its
 * parent in both width and height.
 */
package de.elnovel.mobitick.view.favorites

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.compose.runtime.Composable

import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.view.BaseComposeView

class FavoritesEditViewImpl(context: Context, attrs: AttributeSet?) : BaseComposeView(context, attrs) {

    @Composable
    override fun ComposeContent() {
        MTTheme {
            ComposableSingletons.`lambda-2`()
        }
    }

    override fun contentLayoutParams(): FrameLayout.LayoutParams {
        return FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
