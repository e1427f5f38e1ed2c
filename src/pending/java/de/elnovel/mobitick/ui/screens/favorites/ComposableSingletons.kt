/*
 * Holds composable lambdas that render sample favorites. The first shows three FavoriteItem rows
 * in a Column, and the second wraps it in a Surface.
 */
package de.elnovel.mobitick.ui.screens.favorites

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

object ComposableSingletons {
  object FavoritesEditScreenKt {
    /** Sample favorite items shown in a column. */
    internal var lambda1: @Composable () -> Unit = {
      Column {
        FavoriteItem("Mein Favorite", "einzelfahrkarte", {})
        FavoriteItem("Zur Arbeit", "kurzstrecke", {})
        FavoriteItem("Zur Arbeit", "deutschlandticket", {})
      }
    }

    /**
     * lambda1 is read when this lambda composes, not when it is created, so reassigning lambda1
     * changes what this shows.
     */
    internal var lambda2: @Composable () -> Unit = {
      Surface(content = lambda1)
    }
  }
}
