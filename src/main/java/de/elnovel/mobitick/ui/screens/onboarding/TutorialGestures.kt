/*
 * Draws a centred tutorial hint: a mark for the gesture, then a bold title and a centred
 * explanation, both read from string resources. TAP is the only gesture, and its mark is a filled
 * circle in the theme's primary colour.
 */
package de.elnovel.mobitick.ui.screens.onboarding

import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/**
 * The gesture a tutorial hint asks for.
 */
enum class TutorialGesture { TAP }

/**
 * A tutorial hint: the gesture's mark (a filled circle for a tap), its name and what it does.
 */
@Composable
fun TutorialGestures(@StringRes title: Int, @StringRes text: Int, gesture: TutorialGesture) {
    Column(modifier = Modifier.padding(8.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        // A gesture added to the enum later would draw no mark here, only the two texts.
        if (gesture == TutorialGesture.TAP) {
            // The circle's colour comes from MaterialTheme, not from MTTheme.
            Box(Modifier.size(32.dp).background(MaterialTheme.colors.primary, CircleShape))
        }
        Text(stringResource(title), fontWeight = FontWeight.Bold)
        Text(stringResource(text), textAlign = TextAlign.Center)
    }
}
