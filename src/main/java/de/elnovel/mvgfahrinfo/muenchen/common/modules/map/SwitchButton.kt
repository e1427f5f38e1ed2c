/*
 * Shows one of two drawable resources in an ImageView; on() and off() set it directly and keep no
 * state.
 */
package de.elnovel.mvgfahrinfo.muenchen.common.modules.map

import android.widget.ImageView

class SwitchButton(
        private val imageView: ImageView,
        private val resourceIdOnState: Int,
        private val resourceIdOffState: Int
) {

    fun on() {
        imageView.setImageResource(resourceIdOnState)
    }

    fun off() {
        imageView.setImageResource(resourceIdOffState)
    }

}
