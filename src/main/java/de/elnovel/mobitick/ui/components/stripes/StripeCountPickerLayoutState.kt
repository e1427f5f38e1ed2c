package de.elnovel.mobitick.ui.components.stripes

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

/**
 * Internal layout state of the picker.
 *
 * @see ItemLayoutState
 */
class StripeCountPickerLayoutState(
    val currentSelectedItemIndex: MutableIntState = mutableIntStateOf(0),
    val center: MutableIntState = mutableIntStateOf(0),
    val containerMaxWidth: MutableIntState = mutableIntStateOf(0),
    val maxWidth: MutableIntState = mutableIntStateOf(0),
    val maxHeight : MutableIntState = mutableIntStateOf(0),
    val items: MutableState<List<ItemLayoutState>> = mutableStateOf(emptyList()),
) {

    fun centerScrollOffset(item: ItemLayoutState): Int {
        // This is the scroll that puts the item's midpoint on the center. With offset 150, width
        // 100 and center 200, the result is 0.
        return item.offset + (item.width / 2) - center.intValue
    }

    fun centerScrollOffsetOfItem(itemIndex: Int): Int? {
        // Returns null for an out-of-range index, including before the first layout.
        return items.value.getOrNull(itemIndex)?.let { item ->
            centerScrollOffset(item)
        }
    }

    fun findItemAt(scrollValue: Int): ItemLayoutState? {
        val scrollToCenter: Int = center.intValue
        return items.value.firstOrNull {
            val start = it.offset - scrollValue
            val end = start + it.width
            // The start edge is inclusive and the end edge exclusive, so a center lying exactly on
            // a shared edge matches the later item.
            start <= scrollToCenter && scrollToCenter < end
        }
    }
}
