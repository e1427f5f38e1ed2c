/*
 * Composable lambda showing the mail drawable as a 16 dp square Icon with no content description.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R
import de.elnovel.mobitick.ui.MTTheme

/**
 * Icon applies tint to the drawable, here MTTheme.colors.textBody, so it follows the theme's body
 * text color.
 */
internal val menuEntriesLambda2: @Composable () -> Unit = {
    Icon(
        painter = painterResource(id = R.drawable.mt_ic_mail),
        contentDescription = null,
        modifier = Modifier.width(16.dp).height(16.dp),
        tint = MTTheme.colors.textBody
    )
}
