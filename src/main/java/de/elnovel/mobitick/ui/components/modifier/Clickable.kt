/*
 * Makes an element clickable, with a ripple that is not clipped to the element's bounds.
 */
package de.elnovel.mobitick.ui.components.modifier

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

fun Modifier.borderlessClickable(onClick: () -> Unit) = composed {
    // composed gives each modified element its own interaction source, which remember keeps across
    // recompositions and which the ripple and the click handler share.
    val interactionSource = remember { MutableInteractionSource() }
    clickable(
        indication = ripple(bounded = false),
        interactionSource = interactionSource,
        onClick = onClick,
    )
}
