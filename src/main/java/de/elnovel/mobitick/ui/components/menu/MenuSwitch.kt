/*
 * Renders a menu row with a trailing switch, either from a MenuItem.Switch that keeps its own
 * toggle state and reports each change through the item's callback in a coroutine, or from state
 * and a handler the caller supplies.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.ui.MTTheme
import de.elnovel.mobitick.ui.components.Switch

import kotlinx.coroutines.launch

@Composable
fun MenuSwitch(
    item: MenuItem.Switch
) {
    val scope = rememberCoroutineScope()
    // Seeded once from item.default; because remember has no key, a later item with a different
    // default keeps the current value.
    var checked by remember { mutableStateOf(item.default) }
    // The Boolean the switch reports is ignored; the local state is flipped instead and the new
    // value handed to item.callback on a scope tied to this composition.
    return MenuSwitch(
        title = stringResource(item.title),
        info = item.info,
        checked = checked,
        onCheckedChange = {
            checked = !checked
            scope.launch { item.callback(checked) }
        }
    )
}

@Composable
fun MenuSwitch(
    title: String,
    @StringRes info: Int? = null,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
) {
    MenuEntry(
        title = title,
        info = info,
        trailingContent = { Switch(checked, onCheckedChange) }
    )
}


/**
 * Static preview with a fixed checked state and a no-op handler.
 */
@Preview
@Composable
private fun PreviewMenuSwitch() {
    MTTheme {
        MenuSwitch(
            title = "Title",
            checked = true,
            onCheckedChange = {}
        )
    }
}
