/*
 * Stores composable lambdas as fields of nested objects, one object per component, so each lambda
 * is built once when its object is first used and then shared. Surface lambdas host Column
 * lambdas, which render TicketCard or WalletButton.
 */
package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

internal object ComposableSingletons {
    internal object TicketCardKt {
        /**
         * Passed to TicketCard as its content, hence the ColumnScope receiver; the text spans full
         * width with 6dp padding.
         */
        internal val lambda_1: @Composable ColumnScope.() -> Unit =
            { Text("Ticket Card", modifier = Modifier.fillMaxWidth().padding(6.dp)) }

        /**
         * Reads lambda_1, so it must stay declared after it, because object properties initialize
         * top to bottom and an earlier read would see null.
         */
        internal val lambda_2: @Composable () -> Unit =
            { Column(Modifier.background(Color.LightGray).padding(20.dp)) { TicketCard(content = lambda_1) } }

        internal val lambda_3: @Composable () -> Unit = { Surface(content = lambda_2) }
    }

    internal object WalletButtonKt {
        /**
         * Passes an explicit padding modifier, while lambda_3 uses WalletButton's default; both
         * ignore clicks.
         */
        internal val lambda_1: @Composable () -> Unit = { Column(modifier = Modifier) { WalletButton(Modifier.padding(), onClick = {}) } }

        internal val lambda_2: @Composable () -> Unit = { Surface(content = lambda_1) }

        internal val lambda_3: @Composable () -> Unit = { Column(modifier = Modifier) { WalletButton(onClick = {}) } }

        internal val lambda_4: @Composable () -> Unit = { Surface(content = lambda_3) }
    }

    /**
     * Every lambda here has an empty body; only the receivers differ.
     */
    internal object ShelfKt {
        internal val lambda_1: @Composable ColumnScope.() -> Unit = {}
        internal val lambda_2: @Composable LazyItemScope.() -> Unit = {}
        internal val lambda_3: @Composable LazyItemScope.() -> Unit = {}
        internal val lambda_4: @Composable LazyItemScope.() -> Unit = {}
        internal val lambda_5: @Composable () -> Unit = {}
        internal val lambda_6: @Composable () -> Unit = {}
    }
}
