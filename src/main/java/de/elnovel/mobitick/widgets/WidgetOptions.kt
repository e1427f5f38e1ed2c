/*
 * Size snapshot of one widget. The secondary constructor copies min and max width and height from
 * the options Bundle that AppWidgetManager keeps for that widget id.
 */
package de.elnovel.mobitick.widgets

import android.os.Bundle

data class WidgetOptions(
    val id: Int, val minWidth: Int, val maxWidth: Int, val minHeight: Int, val maxHeight: Int
) {
    constructor(id: Int, options: Bundle) : this(
        id = id,
        minWidth = options.minWidth,
        maxWidth = options.maxWidth,
        minHeight = options.minHeight,
        maxHeight = options.maxHeight,
    )
}
