package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import android.view.View
import tourguide.tourguide.Overlay
import tourguide.tourguide.ToolTip

/**
 * As a data class, equality and hashCode cover all four fields, including view.
 */
data class ToolTipInfo(val id: String, val view: View, val toolTip: ToolTip, val style: Overlay.Style) {}
