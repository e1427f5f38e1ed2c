/*
 * Builds preview content showing the three AppMessage styles (info, error and success) stacked in
 * a column with 100 dp between them. `lambda-2` puts that column inside a Surface padded by 16 dp,
 * so it must be declared after `lambda-1`.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.ui.MTTheme

/* Sample content showing each app message style. */
object `ComposableSingletons$AppMessageHostKt` {
    internal val `lambda-1`: @Composable () -> Unit = {
        Column(verticalArrangement = Arrangement.spacedBy(100.dp)) {
            // Unlike the two lines below, which name fixed accents, this color comes through a
            // nested path on MTTheme.colors.
            AppMessage("info message", MTTheme.colors.colors.j())
            AppMessage("error message", MTTheme.colors.accentRedDark)
            AppMessage("success message", MTTheme.colors.accentGreen)
        }
    }

    internal val `lambda-2`: @Composable () -> Unit = {
        Surface(modifier = Modifier.padding(16.dp), content = `lambda-1`)
    }
}
