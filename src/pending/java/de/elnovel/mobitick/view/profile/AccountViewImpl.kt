/*
 * Shows the account screen in the app theme, inside a Surface, and fills its parent.
 */
package de.elnovel.mobitick.view.profile

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.view.BaseComposeView

/**
 * Unlike the plan views, attrs has no default value, so every caller must pass it, even as null.
 */
public class AccountViewImpl(
  context: Context,
  attrs: AttributeSet?
) : BaseComposeView(context, attrs) {
  @Composable
  override fun ComposeContent() {
    MTTheme(content = ComposableSingletons.AccountViewImplKt.lambda_2)
  }

  override fun contentLayoutParams(): FrameLayout.LayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
}
