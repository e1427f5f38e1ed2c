/*
 * Swaps one ImageView between two drawable resources, an on image and an off image, when asked.
 */
package app.map

import android.widget.ImageView

class ImageToggle(private val imageView: ImageView, private val resourceIdOnState: Int, private val resourceIdOffState: Int) {

    fun showOffImage() {
        imageView.setImageResource(resourceIdOffState)
    }
    fun showOnImage() {
        imageView.setImageResource(resourceIdOnState)
    }
}
