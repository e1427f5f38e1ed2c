/*
 * Converts an Int dp value to sp, so text size ignores the user's font scale.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp

@Composable
fun Int.dpText(): TextUnit = with(LocalDensity.current) { this@dpText.dp.toSp() }
