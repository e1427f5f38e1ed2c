/*
 * Shows a classic Android View inside Compose, stretched to fill the available space. The caller's
 * factory builds the view from the Context.
 */
package de.elnovel.mobitick.ui.screens

import android.content.Context
import android.view.View

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

@Deprecated("Is requried to be implemented in jetpack compose")
@Composable
fun TodoOldScreenView(
    factory: (context: Context) -> android.view.View,
) {
    AndroidView(
        factory = factory,
        modifier = Modifier.fillMaxSize(),
    )
}
