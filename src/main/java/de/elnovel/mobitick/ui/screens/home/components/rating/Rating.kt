/*
 * Shows a star-rating prompt that expands into view and collapses again as the view model's
 * shouldAskForRating flag changes. The stateful Rating keeps the chosen star count and hands it,
 * with callbacks, to the stateless overload, which draws the message, five tappable stars and two
 * actions. A star tap reports its 1-based position back up, the rate button passes the current
 * count and the context to ratingRate, and the decline text calls ratingCanceled.
 */
package de.elnovel.mobitick.ui.screens.home.components.rating

import android.content.Context
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme

@Composable
fun Rating(model: RatingViewModel = viewModel()) {
  val context = LocalContext.current

  // Starts at 5 so every star is lit at first. Because it sits outside AnimatedVisibility, the
  // choice survives the prompt hiding and showing again, but plain remember does not keep it
  // across configuration changes.
  var ratingValue by remember { mutableIntStateOf(5) }
  val shouldAskForRating by model.shouldAskForRating.collectAsState()

  AnimatedVisibility(
    visible = shouldAskForRating,
    enter = expandVertically(),
    exit = shrinkVertically()
  ) {
    Rating(
      appName = model.appName,
      ratingValue = ratingValue,
      onChangeRatingValue = { ratingValue = it },
      onRate = { model.ratingRate(context, it) },
      onCancel = { model.ratingCanceled() }
    )
  }
}

@Composable
fun Rating(
  appName: String,
  ratingValue: Int,
  onChangeRatingValue: (Int) -> Unit,
  onRate: (starNumber: Int) -> Unit,
  onCancel: () -> Unit
) {
  val starColorEnabled = Color(0xFFF7C306)
  val starColorDisabled = MTTheme.colors.colors.secondary

  Column(
    modifier = Modifier
      .padding(start = 8.dp, top = 16.dp, end = 8.dp, bottom = 24.dp)
  ) {
    Text(
      text = stringResource(id = R.string.mt_rating_dialog_text, appName),
      modifier = Modifier.fillMaxWidth(),
      textAlign = TextAlign.Center
    )
    Row(
      modifier = Modifier
        .fillMaxWidth(),
      horizontalArrangement = Arrangement.Center
    ) {
      // Index runs 0 to 4, so star n is lit when n is at most ratingValue. With ratingValue 3,
      // indices 0 to 2 take the gold color and indices 3 and 4 take the theme's secondary color.
      repeat(5) { index ->
        Icon(
          painter = painterResource(id = R.drawable.mt_ic_star),
          contentDescription = null,
          tint = if (index + 1 <= ratingValue) {
            starColorEnabled
          } else {
            starColorDisabled
          },
          modifier = Modifier
            .size(48.dp)
            .clickable { onChangeRatingValue(index + 1) }
            .padding(10.dp)
        )
      }
    }
    Row(
      modifier = Modifier
        .padding(top = 8.dp)
        .fillMaxWidth(),
      horizontalArrangement = Arrangement.Center
    ) {
      Button(
        onClick = { onRate(ratingValue) },
        shape = CircleShape,
        colors = ButtonDefaults.buttonColors(
          backgroundColor = MTTheme.colors.primaryLight,
          contentColor = Color.White
        ),
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp)
      ) { Text(text = stringResource(R.string.mt_rating_ask_positive)) }
      Text(
        text = stringResource(R.string.mt_rating_ask_negative),
        modifier = Modifier
          .clickable { onCancel() }
          .padding(16.dp)
      )
    }
  }
}

@Preview
@Composable
fun PreviewRating() {
  MTTheme {
    Rating(
      appName = "",
      ratingValue = 5,
      onChangeRatingValue = {},
      onRate = {},
      onCancel = {}
    )
  }
}
