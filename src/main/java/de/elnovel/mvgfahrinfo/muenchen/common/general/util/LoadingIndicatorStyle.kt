package de.elnovel.mvgfahrinfo.muenchen.common.general.util

import de.elnovel.mvgfahrinfo.muenchen.R

object LoadingIndicatorStyle {

    /**
     * Process-wide mutable default. It starts as DEFAULT and is not kept after the process ends.
     */
    private var style = Style.DEFAULT

    /**
     * Holds the current application wide default loading animation style
     */
    fun current(): Style {
        return style
    }

    /**
     * Sets a new needed loading animation style as application wide default
     *
     * @param newIndicatorStyle the loading animation style to be set as application wide default
     */
    fun set(newIndicatorStyle: Style) {
        style = newIndicatorStyle
    }

    /**
     * Enumerator for loading animation styles
     */
    enum class Style constructor(val resId: Int) {

        /**
         * resId names the drawable used as the progress bar's animation.
         */
        DEFAULT(R.drawable.loading_indicator_default_animation)

    }

}
