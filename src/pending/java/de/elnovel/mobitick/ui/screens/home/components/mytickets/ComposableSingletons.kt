/*
 * Holds composable lambdas as fields of nested objects, so each one is created once, when its
 * object is first initialised, and can then be passed wherever a content slot is needed.
 * MyTicketsKt builds preview content: two Columns render MyTicketsShelf in four flag combinations,
 * one with an empty list and one with demo items, and two further lambdas wrap those Columns in a
 * Surface. TicketsKt supplies icon and text slots for a loading state, a download state and an
 * error state, all drawn from drawable and string resources.
 */
package de.elnovel.mobitick.ui.screens.home.components.mytickets

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.Icon
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.hueShift
import de.elnovel.mobitick.ui.components.tileBackground

object ComposableSingletons {
    object MyTicketsKt {
        // Preview content: all shelf variants with an empty ticket list
        internal val lambda_1: @Composable () -> Unit = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // The four calls cover every combination of the two boolean arguments, and the
                // empty callbacks mean taps in the preview do nothing.
                MyTicketsShelf(emptyList(), false, false, {}, {})
                MyTicketsShelf(emptyList(), true, false, {}, {})
                MyTicketsShelf(emptyList(), false, true, {}, {})
                MyTicketsShelf(emptyList(), true, true, {}, {})
            }
        }

        /**
         * Hands lambda_1 to Surface as its content, so the shelves draw over the Surface instead
         * of a bare Column.
         */
        internal val lambda_2: @Composable () -> Unit = {
            Surface(content = lambda_1)
        }

        // Preview content: all shelf variants with demo tickets
        internal val lambda_3: @Composable () -> Unit = {
            Column(
                modifier = Modifier,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // myTicketDemoItems() is called once per shelf, so each shelf gets the result of
                // its own call.
                MyTicketsShelf(myTicketDemoItems(), false, false, {}, {})
                MyTicketsShelf(myTicketDemoItems(), true, false, {}, {})
                MyTicketsShelf(myTicketDemoItems(), false, true, {}, {})
                MyTicketsShelf(myTicketDemoItems(), true, true, {}, {})
            }
        }

        internal val lambda_4: @Composable () -> Unit = {
            Surface(content = lambda_3)
        }
    }

    object TicketsKt {
        /**
         * Wait icon, tinted primaryLight, on the default tileBackground.
         */
        internal val lambda_1: @Composable () -> Unit = {
            Icon(
                painter = painterResource(R.drawable.mt_ic_abo_wait),
                contentDescription = null,
                tint = MTTheme.colors.primaryLight,
                modifier = Modifier.tileBackground()
            )
        }

        /**
         * Styled exactly like lambda_1, and only the drawable differs.
         */
        internal val lambda_2: @Composable () -> Unit = {
            Icon(
                painter = painterResource(R.drawable.mt_ic_abo_download),
                contentDescription = null,
                tint = MTTheme.colors.primaryLight,
                modifier = Modifier.tileBackground()
            )
        }

        /**
         * The ColumnScope receiver lets this be placed as column content, with the title above the
         * description.
         */
        internal val lambda_3: @Composable ColumnScope.() -> Unit = {
            TicketTitle(stringResource(R.string.mt_my_mobiabo_loading_title))
            TicketDescription(
                text = stringResource(
                    R.string.mt_my_mobiabo_loading_info
                )
            )
        }

        /**
         * Unlike lambda_1 and lambda_2, the tile's stroke and background are overlay colors passed
         * through hueShift with 120.0f, and the tint is accentRedDark.
         */
        internal val lambda_4: @Composable () -> Unit = {
            Icon(
                painter = painterResource(R.drawable.mt_ic_error),
                contentDescription = null,
                tint = MTTheme.colors.accentRedDark,
                modifier = Modifier.tileBackground(
                    strokeColor = hueShift(
                        MTTheme.colors.overlayLight,
                        120.0f
                    ),
                    backColor = hueShift(
                        MTTheme.colors.overlayDark,
                        120.0f
                    )
                )
            )
        }

        /**
         * Error text in the same title-then-description order as lambda_3.
         */
        internal val lambda_5: @Composable ColumnScope.() -> Unit = {
            TicketTitle(
                stringResource(R.string.mt_my_tickets_error_title)
            )
            TicketDescription(
                text = stringResource(
                    R.string.mt_my_tickets_error_message
                )
            )
        }
    }
}
