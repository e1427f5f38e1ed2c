/*
 * Holds two fixed composable lambdas: the first shows MLoginButton with no-op callbacks, and the
 * second wraps it in a Surface.
 */
package de.elnovel.mobitick.ui.screens.account.components

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

// Content of the MLoginButton preview
internal object ComposableSingletonsMLoginButtonKt {
    val lambda_1: @Composable () -> Unit = {
        MLoginButton(onLogin = {}, onRegister = {})
    }

    val lambda_2: @Composable () -> Unit = {
        Surface(content = lambda_1)
    }
}
