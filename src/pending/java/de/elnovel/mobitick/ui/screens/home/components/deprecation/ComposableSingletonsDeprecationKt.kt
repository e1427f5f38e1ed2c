/*
 * Holds shared composable lambdas for the deprecation and in-app update UI, plus sample layouts
 * that render them. lambda4 draws a downloading label with a 40 dp spinner beneath it. lambda5,
 * lambda7 and lambda9 each stack components in a centered column spaced 12 dp apart. lambda6,
 * lambda8 and lambda10 give each of those columns a Surface background.
 */
package de.elnovel.mobitick.ui.screens.home.components.deprecation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.p_2
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import de.elnovel.mobitick.model.InAppUpdateState
import de.elnovel.mobitick.ui.components.dpText

import c0.g_2

import d1.c_2

import j1.p1_2

import j2.b0_2

/**
 * Shared composable content for the deprecation layouts and their previews.
 */
internal object ComposableSingletonsDeprecationKt {
    /**
     * This body is empty, as are lambda2 and lambda3, so passing any of them as content composes
     * nothing.
     */
    @JvmField
    val lambda1: @Composable g_2.() -> Unit = {}

    @JvmField
    val lambda2: @Composable g_2.() -> Unit = {}

    @JvmField
    val lambda3: @Composable g_2.() -> Unit = {}

    // Downloading state: label with a progress spinner below it
    @JvmField
    val lambda4: @Composable g_2.() -> Unit = {
        Text(
            text = stringResource(de.elnovel.mobitick.R.string.mt_app_update_downloading),
            fontWeight = b0_2.b.a(),
            fontSize = dpText(17),
        )
        CircularProgressIndicator(
            modifier = p_2.n(Modifier, 40.dp),
            color = p1_2.b.g(),
        )
    }

    @JvmField
    val lambda5: @Composable () -> Unit = {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = c_2.a.j(),
        ) {
            // The error and all three warnings share InAppUpdateState.None, so the warnings differ
            // only in their first argument, shown with 0, 1 and 4.
            val state = InAppUpdateState.None
            DeprecationError(state, {})
            DeprecationWarning(0L, state, {})
            DeprecationWarning(1L, state, {})
            DeprecationWarning(4L, state, {})
        }
    }

    /**
     * Passes lambda5 as content rather than repeating the column, and lambda8 and lambda10 reuse
     * lambda7 and lambda9 in the same way.
     */
    @JvmField
    val lambda6: @Composable () -> Unit = {
        Surface(content = lambda5)
    }

    @JvmField
    val lambda7: @Composable () -> Unit = {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = c_2.a.j(),
        ) {
            // Same column as lambda5 except for UpdateAvailable, so comparing the two shows how
            // the update state alone changes the error and warnings.
            val state = InAppUpdateState.UpdateAvailable
            DeprecationError(state, {})
            DeprecationWarning(0L, state, {})
            DeprecationWarning(1L, state, {})
            DeprecationWarning(4L, state, {})
        }
    }

    @JvmField
    val lambda8: @Composable () -> Unit = {
        Surface(content = lambda7)
    }

    @JvmField
    val lambda9: @Composable () -> Unit = {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = c_2.a.j(),
        ) {
            // Lists the update stages in order: offer, downloading, downloaded, with no-op
            // callbacks.
            InAppUpdate({})
            InAppUpdateDownloading()
            InAppUpdateDownloaded({})
        }
    }

    @JvmField
    val lambda10: @Composable () -> Unit = {
        Surface(content = lambda9)
    }
}
