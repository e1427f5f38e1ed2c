/*
 * Shows the detail screen for the one Plan given at construction, inside the app theme and a
 * Surface, and fills its parent.
 */
package de.elnovel.mobitick.view.plan

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.model.Plan
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.screens.plan.MTPlanDetailScreen
import de.elnovel.mobitick.view.BaseComposeView

/**
 * The lint check is suppressed because the constructor needs a Plan, so the view cannot be
 * inflated from XML with only context and attributes.
 */
@SuppressLint("ViewConstructor")
public class PlanDetailViewImpl constructor(
  context: Context,
  attrs: AttributeSet? = null,
  private val plan: Plan
) : BaseComposeView(context, attrs) {
  @Composable
  override fun ComposeContent() {
    MTTheme {
      Surface {
        MTPlanDetailScreen(plan)
      }
    }
  }

  override fun contentLayoutParams(): FrameLayout.LayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
}
