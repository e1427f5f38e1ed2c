/*
 * Holds composable lambdas for the Vre23 onboarding: a page-1 action button with its label, bold
 * centered tooltips for pages 2 and 3, and one wrapper chain per page. Each chain nests inside
 * out, from Surface to BoxWithConstraints to the page, whose scoped content gives the page an
 * OnboardingState from the box's constraints.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.ui.MTTheme

/**
 * Each field is assigned once when the object initializes, so every read returns the same lambda
 * instance.
 */
object ComposableSingletonsVre23OnboardingKt {
  /**
   * Label for the button in lambda_2; the RowScope receiver matches Button's content slot.
   */
  internal val lambda_1: @Composable RowScope.() -> Unit = {
    Text(text = stringResource(R.string.mt_onboarding_vre23_page1_action))
  }

  // Button of page 1 that opens the configured URL
  internal val lambda_2: @Composable () -> Unit = {
    val url = stringResource(R.string.mt_onboarding_vre23_page1_action_url)
    val context = LocalContext.current
    Button(
      onClick = { url.openUrl(context) },
      modifier = Modifier
        .fillMaxWidth()
        .padding(start = 20.dp, end = 20.dp, bottom = 14.dp),
      colors = ButtonDefaults.buttonColors(
        backgroundColor = MTTheme.colors.primaryLight,
        contentColor = Color.White
      ),
      contentPadding = PaddingValues(15.dp),
      content = lambda_1
    )
  }

  /**
   * Tooltip for page 2; the BoxScope receiver means a Box hosts it.
   */
  internal val lambda_3: @Composable BoxScope.() -> Unit = {
    Text(
      text = stringResource(R.string.mt_onboarding_vre23_page2_tooltip),
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center
    )
  }

  /**
   * Styled like the page 2 tooltip, but wrapContentWidth keeps the text at its measured width
   * inside the box.
   */
  internal val lambda_4: @Composable BoxScope.() -> Unit = {
    Text(
      text = stringResource(R.string.mt_onboarding_vre23_page3_tooltip),
      modifier = Modifier.wrapContentWidth(),
      fontWeight = FontWeight.Bold,
      textAlign = TextAlign.Center
    )
  }

  /**
   * Runs inside the box, so the state comes from its maxWidth and maxHeight and picks the large or
   * small page layout.
   */
  internal val lambda_5: @Composable BoxWithConstraintsScope.() -> Unit = {
    Vre23OnboardingPage1(rememberOnboardingState())
  }

  internal val lambda_6: @Composable () -> Unit = {
    BoxWithConstraints(content = lambda_5)
  }

  /**
   * Outermost layer of the page 1 chain, wrapping lambda_6 and through it lambda_5.
   */
  internal val lambda_7: @Composable () -> Unit = {
    Surface(content = lambda_6)
  }

  internal val lambda_8: @Composable BoxWithConstraintsScope.() -> Unit = {
    Vre23OnboardingPage2(rememberOnboardingState())
  }

  internal val lambda_9: @Composable () -> Unit = {
    BoxWithConstraints(content = lambda_8)
  }

  /**
   * Page 2 chain, layered the same way as page 1.
   */
  internal val lambda_10: @Composable () -> Unit = {
    Surface(content = lambda_9)
  }

  internal val lambda_11: @Composable BoxWithConstraintsScope.() -> Unit = {
    Vre23OnboardingPage3(rememberOnboardingState())
  }

  internal val lambda_12: @Composable () -> Unit = {
    BoxWithConstraints(content = lambda_11)
  }

  /**
   * Page 3 chain, with the same nesting.
   */
  internal val lambda_13: @Composable () -> Unit = {
    Surface(content = lambda_12)
  }
}
