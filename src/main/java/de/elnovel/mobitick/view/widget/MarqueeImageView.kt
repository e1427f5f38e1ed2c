/*
 * Shows an image inside a container and, on request, slides it back and forth across the
 * container's free width in an endless linear animation. The image comes from the view's src
 * attribute. The _isAnimating flag makes repeated calls to startAnimation or stopAnimation do
 * nothing.
 */
package de.elnovel.mobitick.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.LinearLayout

import de.elnovel.mobitick.R
import de.elnovel.mobitick.databinding.MarqueeImageLeftViewBinding

class MarqueeImageView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    private val binding = MarqueeImageLeftViewBinding.inflate(LayoutInflater.from(context),  rootView as ViewGroup, true)
    private var _isAnimating = false
    val isAnimating: Boolean get() = _isAnimating

    init {
        // The typed array is recycled in the finally block, so it is released even if reading the
        // attribute throws.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.MarqueeImageView, 0, 0)
        try {
            binding.image.setBackgroundResource(typedArray.getResourceId(R.styleable.MarqueeImageView_src, -1))
        }
        finally {
            typedArray.recycle()
        }
    }

    fun startAnimation() {
        if (!isAnimating) {
            _isAnimating = true
            // Posted so that the layout widths are known
            post {
                // The travel distance is the container's free width; a 300 px container with a 100
                // px image moves it between 0 and 200 px.
                val x = (binding.constraintlayout.width - binding.image.width).toFloat()
                val anim = TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, x, Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F).apply {
                    duration = 2300
                    interpolator = LinearInterpolator()
                    // fillAfter keeps the shifted position, and REVERSE with INFINITE makes it
                    // ping-pong, each leg taking 2300 ms.
                    fillAfter = true
                    repeatCount = Animation.INFINITE
                    repeatMode = Animation.REVERSE
                }
                binding.image.startAnimation(anim)
            }
        }
    }

    fun stopAnimation() {
        if (isAnimating) {
           // Clearing the animation returns the image to its laid-out position.
           binding.image.clearAnimation()
           _isAnimating = false
        }
    }
}
