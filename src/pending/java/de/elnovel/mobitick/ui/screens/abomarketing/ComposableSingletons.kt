/*
 * Holds fixed composable lambdas: a spinner centred in the full available space, a marketing
 * screen filled with sample data and wrapped in a Surface, and a column of bullet items wrapped in
 * a Surface. The Surface lambdas take the earlier lambdas as their content, so declaration order
 * matters.
 */
package de.elnovel.mobitick.ui.screens.abomarketing

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import de.elnovel.mobitick.R
import de.elnovel.mobitick.model.AboMarketingData
import de.elnovel.mobitick.model.AboMarketingItemData

internal object ComposableSingletons {
  // Loading indicator filling the available space
  internal val lambda1: @Composable () -> Unit = {
    Box(Modifier.fillMaxSize()) {
      CircularProgressIndicator()
    }
  }

  /**
   * Only the title comes from a string resource; the subtitle and the four identical items are
   * fixed literals. The trailing lambda is empty, so the screen's callback does nothing here.
   */
  internal val lambda2: @Composable () -> Unit = {
    val intermediate = AboMarketingData(stringResource(R.string.abo_marketing_title),
        "Order your subscription as a HandyTicket now or switch to the digital subscription.",
        listOf(
            AboMarketingItemData("0", "Title ", features = listOf("Feature 1", "Feature 2",
                "Feature 3")),
            AboMarketingItemData("0", "Title ", features = listOf("Feature 1", "Feature 2",
                "Feature 3")),
            AboMarketingItemData("0", "Title ", features = listOf("Feature 1", "Feature 2",
                "Feature 3")),
            AboMarketingItemData("0", "Title ", features = listOf("Feature 1", "Feature 2",
                "Feature 3"))
        )
    )
    AboMarketingScreen(intermediate) {
    }
  }

  /**
   * Object properties initialise in declaration order, so lambda2 must stay above this line or
   * Surface gets null content.
   */
  internal val lambda3: @Composable () -> Unit = {
    Surface(content = lambda2)
  }

  /**
   * The embedded newlines give bullets of one, two and three lines.
   */
  internal val lambda4: @Composable () -> Unit = {
    Column {
      AboMarketingBullet("Das ist ein Bullet item")
      AboMarketingBullet("Das ist auch ein Bullet item \nmit zwei Zeilen")
      AboMarketingBullet("Das ist auch ein Bullet item \nmit zwei Zeilen\noder doch drei")
    }
  }

  /**
   * Depends on lambda4 being declared earlier, for the same initialisation-order reason as
   * lambda3.
   */
  internal val lambda5: @Composable () -> Unit = {
    Surface(content = lambda4)
  }
}
