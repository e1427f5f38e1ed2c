/*
 * Looks up a string resource by name in the composition's context, returning default when
 * getStringByKey yields null.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import de.elnovel.mobitick.common.getStringByKey

@Composable
fun stringResourceByKey(id: String, default: String): String {
    val context = LocalContext.current
    return context.getStringByKey(id) ?: default
}
