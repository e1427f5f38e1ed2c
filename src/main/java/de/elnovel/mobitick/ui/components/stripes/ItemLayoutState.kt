/*
 * Holds an index, offset and width as read-only values, assigned once in the init block.
 */
package de.elnovel.mobitick.ui.components.stripes

class ItemLayoutState(index: Int, offset: Int, width: Int) {
    val index: Int
    val offset: Int
    val width: Int

    init {
        this.index = index
        this.offset = offset
        this.width = width
    }
}
