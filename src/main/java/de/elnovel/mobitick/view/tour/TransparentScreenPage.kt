/*
 * Tour page carrying an optional layout, which defaults to null.
 */
package de.elnovel.mobitick.view.tour

import androidx.constraintlayout.widget.ConstraintLayout

data class TransparentScreenPage(
    val transparentView: ConstraintLayout? = null
): TourPage
