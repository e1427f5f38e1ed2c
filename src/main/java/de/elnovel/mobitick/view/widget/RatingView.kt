/*
 * A five-star rating widget: on construction it inflates its layout into itself, puts the
 * configured app name into the teaser text and makes each star tap set the rating and redraw. The
 * rate button passes the current rating to onConfirmed, and cancel calls onCanceled.
 */
package de.elnovel.mobitick.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.databinding.RatingViewBinding

class RatingView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private var binding: RatingViewBinding

    private var initialRating: Int = 5
    private var stars: List<AppCompatImageView> = listOf()
    private var rating = initialRating

    /**
     * Both callbacks default to no-ops, so taps before the owner assigns them have no effect.
     */
    var onConfirmed: (rating: Int) -> Unit = {}
    var onCanceled: () -> Unit = {}

    init {
        LayoutInflater.from(context).also { inflater ->
            binding = RatingViewBinding.inflate(inflater, rootView as ViewGroup, true)
        }

        binding.ratingTeaser.text = context.getString(
            R.string.mt_rating_dialog_text,
            ValviNor.services.config.appName
        )

        stars = listOf(
            binding.ratingStar1,
            binding.ratingStar2,
            binding.ratingStar3,
            binding.ratingStar4,
            binding.ratingStar5
        )

        // The stars list must be filled first, or the drawing step would loop over an empty list.
        setRating(initialRating)
        // setRating has already drawn the stars, so this call draws the same state again.
        renderStarRating(stars, initialRating)

        binding.ratingStar1.setOnClickListener { setRating(1) }
        binding.ratingStar2.setOnClickListener { setRating(2) }
        binding.ratingStar3.setOnClickListener { setRating(3) }
        binding.ratingStar4.setOnClickListener { setRating(4) }
        binding.ratingStar5.setOnClickListener { setRating(5) }

        binding.rate.setOnClickListener {
            onConfirmed(rating)
        }

        binding.cancel.setOnClickListener {
            onCanceled()
        }
    }

    private fun renderStarRating(stars: List<AppCompatImageView>, rating: Int) {
        // A rating of 0 is shown as all stars active
        val starValue = if (rating == 0) 5 else rating

        stars.forEach { star ->
            if (starValue - 1 < stars.indexOf(star)) {
                star.setImageResource(R.drawable.mt_ic_star_inactive)
            } else {
                star.setImageResource(R.drawable.mt_ic_star)
            }
        }
    }

    private fun setRating(value: Int) {
        // This stored value is what the rate button later passes to onConfirmed.
        this.rating = value

        renderStarRating(stars, value)
    }
}
