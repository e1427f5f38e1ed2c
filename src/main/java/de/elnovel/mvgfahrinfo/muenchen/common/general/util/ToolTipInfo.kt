package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.view.View
import tourguide.tourguide.Overlay
import tourguide.tourguide.ToolTip

/**
 * As a data class, equality and hashCode cover all fields, including view. showIfOutsideScreen
 * lets a tour step show for a view that reaches below the screen.
 */
data class ToolTipInfo(val id: String, val view: View, val toolTip: ToolTip, val style: Overlay.Style, val showIfOutsideScreen: Boolean = false) {}
