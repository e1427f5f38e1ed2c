/*
 * Draws one menu row with a radio button, an optional info icon and a title. The public overload
 * adapts a MenuItem.Radio: it resolves the title from its string resource, passes info and
 * selected through unchanged, and turns item.callback into a click handler that launches it in a
 * coroutine. The internal overload lays out the row and sends taps on the row and on the radio
 * button to the same onClick. When onClick is null, taps do nothing.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.RadioButton
import androidx.compose.material.RadioButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.ui.MTTheme
import kotlinx.coroutines.launch

@Composable
fun MenuRadio(item: MenuItem.Radio) {
    // The scope lasts across recompositions and is cancelled when this row leaves composition,
    // which also cancels any callback still running.
    val scope = rememberCoroutineScope()
    MenuRadio(
        title = stringResource(id = item.title),
        info = item.info,
        selected = item.selected,
        onClick = {
            scope.launch { item.callback() }
        }
    )
}

@Composable
internal fun MenuRadio(
    title: String,
    info: Int? = null,
    selected: Boolean,
    onClick: (() -> Unit)?
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick?.invoke() }
            .padding(start = 8.dp, end = 16.dp, top = 0.dp, bottom = 12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (info != null) {
            MenuInfoIcon(info = info)
        } else {
            // Without an info value, a fixed 24 dp gap takes the icon's place before the radio
            // button.
            Spacer(modifier = Modifier.size(24.dp))
        }
        // The button gets its own handler that calls the same onClick, so a tap on the button acts
        // like a tap anywhere else in the row. It is drawn 1.2 times its normal size, and its
        // selected colour is onSurface.
        RadioButton(
            selected = selected,
            onClick = { onClick?.invoke() },
            modifier = Modifier.scale(1.2f),
            colors = RadioButtonDefaults.colors(
                selectedColor = MaterialTheme.colors.onSurface,
                unselectedColor = Color.Unspecified,
            ),
        )
        Text(
            text = title,
            color = MaterialTheme.colors.onSurface,
            fontSize = 14.sp
        )
    }
}

@Preview
@Composable
private fun PreviewMenuRadio() {
    // The preview passes null for info, so it shows the spacer branch with the button selected.
    MTTheme {
        MenuRadio(
            "Radio",
            null,
            true,
            {}
        )
    }
}
