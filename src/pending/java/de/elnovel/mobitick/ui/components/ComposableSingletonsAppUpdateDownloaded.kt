/*
 * Builds preview content for AppUpdateDownloadedBanner. `lambda-4` puts `lambda-3` on a Surface.
 * `lambda-3` is a centred column holding a locale line, a plain banner, and two BoxWithConstraints
 * holders padded 10 and 20 dp. Their bodies, `lambda-1` and `lambda-2`, print a size label above
 * another banner. Each banner gets an empty trailing lambda.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import l2.d_2

/* Sample content for the downloaded-update banner at different sizes. */
object `ComposableSingletons$AppUpdateDownloadedKt` {
    /**
     * The BoxWithConstraints receiver lets this body read the constraints left after its holder's
     * padding.
     */
    internal val `lambda-1`: @Composable BoxWithConstraintsScope.() -> Unit = {
        val size = b()
        Column {
            Text("size: $size")
            AppUpdateDownloadedBanner {}
        }
    }

    /**
     * Has the same body as `lambda-1`, but is used under the 20 dp holder, so its label reflects
     * the tighter bounds.
     */
    internal val `lambda-2`: @Composable BoxWithConstraintsScope.() -> Unit = {
        val size = b()
        Column {
            Text("size: $size")
            AppUpdateDownloadedBanner {}
        }
    }

    internal val `lambda-3`: @Composable () -> Unit = {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Companion.f()
        ) {
            Text("locale: " + d_2.b.a().a())
            AppUpdateDownloadedBanner {}
            // The padding applies to the box itself, so 10 dp per side shrinks the content's width
            // and height by 20 dp.
            BoxWithConstraints(modifier = Modifier.padding(10.dp), content = `lambda-1`)
            BoxWithConstraints(modifier = Modifier.padding(20.dp), content = `lambda-2`)
        }
    }

    /**
     * Object properties initialize top to bottom, so this one must follow `lambda-3`, which it
     * reads.
     */
    internal val `lambda-4`: @Composable () -> Unit = {
        Surface(content = `lambda-3`)
    }
}
