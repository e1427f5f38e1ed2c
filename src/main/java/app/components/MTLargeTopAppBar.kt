/*
 * Builds a Material 3 large top app bar for the ticketing screens: the title as text, a menu icon
 * button that calls onMenu, and the caller's actions in the trailing row. The title, menu icon and
 * action icons are white on the mt_primary container colour.
 */
package app.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LargeTopAppBar
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import de.elnovel.mobitick.R

/**
 * The host's large toolbar above the ticketing screens: the title, the drawer's menu button and the
 * screen's actions, in white on the ticketing module's primary colour.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MTLargeTopAppBar(
    title: String,
    onMenu: () -> Unit,
    actions: @Composable RowScope.() -> Unit = {},
) {
    LargeTopAppBar(
        title = { Text(title) },
        navigationIcon = {
            IconButton(onClick = onMenu) {
                // The icon carries the drawer-open text from the string resources as its content
                // description, so accessibility services can name the button in the current
                // locale.
                Icon(painterResource(R.drawable.menuIcon), stringResource(R.string.navDrawerOpenDescription))
            }
        },
        actions = actions,
        colors = TopAppBarDefaults.largeTopAppBarColors(
            containerColor = colorResource(R.color.mt_primary),
            titleContentColor = Color.White,
            navigationIconContentColor = Color.White,
            actionIconContentColor = Color.White,
        ),
    )
}
