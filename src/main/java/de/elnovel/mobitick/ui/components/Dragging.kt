package de.elnovel.mobitick.ui.components

import androidx.compose.foundation.interaction.DragInteraction
import androidx.compose.foundation.interaction.InteractionSource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Whether a drag runs on this source: false at first, then true from a drag's start until it
 * stops or is cancelled.
 */
fun InteractionSource.isDragging(): Flow<Boolean> = flow {
    val drags = mutableListOf<DragInteraction.Start>()
    emit(false)
    interactions.collect { interaction ->
        when (interaction) {
            is DragInteraction.Start -> drags.add(interaction)
            is DragInteraction.Stop -> drags.remove(interaction.start)
            is DragInteraction.Cancel -> drags.remove(interaction.start)
        }
        emit(drags.isNotEmpty())
    }
}
