/*
 * Holds the account screen's composable lambdas as single shared instances, so every read returns
 * the same lambda object. The logout icon stands alone. The other six form pairs: each
 * even-numbered lambda draws one account screen state (loading, not authenticated, authenticated),
 * and the next odd-numbered one wraps it in a Surface.
 */
package de.elnovel.mobitick.ui.screens.settings.account

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme

// Composable lambdas with fixed group keys, shared by the account screen.
@Suppress("ktlint:standard:property-naming", "UNCHECKED_CAST")
internal object ComposableSingletons {
    /**
     * A 16 by 16 dp logout icon tinted with the theme's body text colour; the null content
     * description leaves it without a spoken label.
     */
    internal val lambda_1: @Composable () -> Unit =
        composableLambdaInstance(
            -660202120,
            false,
            @Composable {
                Icon(
                    painter = painterResource(R.drawable.mt_ic_logout),
                    contentDescription = null,
                    modifier = Modifier
                        .width(16.dp)
                        .height(16.dp),
                    tint = MTTheme.colors.textBody,
                )
            },
        ) as @Composable () -> Unit

    internal val lambda_2: @Composable () -> Unit =
        composableLambdaInstance(
            1042060746,
            false,
            @Composable {
                MTAccountScreenLoading()
            },
        ) as @Composable () -> Unit

    internal val lambda_3: @Composable () -> Unit = composableLambdaInstance(
        1809272462,
        false,
        @Composable {
            // Passes the shared lambda_2 instance as content rather than building a new lambda on
            // each composition.
            Surface(content = lambda_2)
        },
    ) as @Composable () -> Unit

    internal val lambda_4: @Composable () -> Unit =
        composableLambdaInstance(
            959899282,
            false,
            @Composable {
                // Both callbacks are empty, so any action that triggers them does nothing.
                MTAccountScreenNotAuthenticated(
                    { },
                    { },
                )
            },
        ) as @Composable () -> Unit

    internal val lambda_5: @Composable () -> Unit =
        composableLambdaInstance(
            -1371157938,
            false,
            @Composable {
                Surface(content = lambda_4)
            },
        ) as @Composable () -> Unit

    internal val lambda_6: @Composable () -> Unit =
        composableLambdaInstance(
            -122883267,
            false,
            @Composable {
                // Renders the authenticated state with a fixed sample address; all four callbacks
                // are empty, so the screen's actions have no effect.
                MTAccountScreenAuthenticated(
                    "username@mail.example",
                    { },
                    { },
                    { },
                    { },
                )
            },
        ) as @Composable () -> Unit

    internal val lambda_7: @Composable () -> Unit =
        composableLambdaInstance(
            1841498369,
            false,
            @Composable {
                // Same wrapping as lambda_3 and lambda_5, here around the authenticated state.
                Surface(content = lambda_6)
            },
        ) as @Composable () -> Unit
}
