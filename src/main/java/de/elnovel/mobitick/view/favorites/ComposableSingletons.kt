/*
 * Holds two composable lambdas as stored values: `lambda-1` draws MTFavoritesEditScreen, and
 * `lambda-2` places `lambda-1` as the content of a Material Surface.
 */
package de.elnovel.mobitick.view.favorites

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

import de.elnovel.mobitick.ui.screens.favorites.MTFavoritesEditScreen

/**
 * Static singletons to store composable lambdas.
 */
internal object ComposableSingletons {
    val `lambda-1`: @Composable () -> Unit = {
        MTFavoritesEditScreen()
    }

    val `lambda-2`: @Composable () -> Unit = {
        Surface(content = `lambda-1`)
    }
}
