package de.elnovel.mobitick.view.home

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import de.elnovel.mobitick.ui.screens.home.MTHomeScreen

/**
 * Static singletons for lambdas that don't capture values that are known at compile time.  By
 * hoisting these out, we avoid allocating new instances of the functions every time a composable
 * function with lambdas is called.
 */
internal object ComposableSingletons {
    internal val lambda_1: @Composable () -> Unit = {
        MTHomeScreen()
    }

    /**
     * Reuses lambda_1 as the Surface content, so neither lambda is allocated again on
     * recomposition.
     */
    internal val lambda_2: @Composable () -> Unit = {
        Surface(content = lambda_1)
    }
}
