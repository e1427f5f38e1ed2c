/*
 * Shows the plan list screen in the app theme and fills its parent.
 */
package de.elnovel.mobitick.view.plan

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.view.BaseComposeView

public class PlanListViewImpl constructor(context: Context, attrs: AttributeSet? = null) : BaseComposeView(context, attrs) {
  @Composable
  override fun ComposeContent() {
    // Passes a stored lambda rather than writing a new one here, so the same content instance is
    // given on every recomposition.
    MTTheme(content = ComposableSingletons.PlanListViewImplKt.lambda_2)
  }

  override fun contentLayoutParams(): FrameLayout.LayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
}
