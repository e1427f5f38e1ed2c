/*
 * Pairs a widget diameter with a matching stroke width, both as dimension resources that
 * ArcProgressDrawable reads.
 */
package de.elnovel.mobitick.view.widget

import androidx.annotation.DimenRes

import de.elnovel.mobitick.R

enum class ArcProgressSize(
    @DimenRes val sizeResourceId: Int,
    @DimenRes val strokeWidthResourceId: Int
) {
    SMALL(R.dimen.mt_widget_progress_size_small, R.dimen.mt_widget_progress_stroke_width_small),
    MEDIUM(R.dimen.mt_widget_progress_size_medium, R.dimen.mt_widget_progress_stroke_width_medium),
}
