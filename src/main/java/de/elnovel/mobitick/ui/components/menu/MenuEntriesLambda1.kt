/*
 * Composable lambda drawing the chevron-right drawable as a 16 by 16 dp Image with no content
 * description, so accessibility services treat it as decorative.
 */
package de.elnovel.mobitick.ui.components.menu

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import de.elnovel.mobitick.R

/**
 * FillHeight scales the drawable, keeping its aspect ratio, until its height matches the 16 dp
 * box.
 */
internal val menuEntriesLambda1: @Composable () -> Unit = {
    Image(
        painter = painterResource(id = R.drawable.mt_ic_chevron_right),
        contentDescription = null,
        modifier = Modifier.width(16.dp).height(16.dp),
        contentScale = ContentScale.FillHeight
    )
}
