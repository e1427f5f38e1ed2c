/*
 * Shows a banner asking the user to update the app, styled either as a required update or as an
 * available one, and its button opens the system details screen for this app's own package through
 * openAppDetails. The caller picks the state with hide, showError or showWarning; both show
 * methods make the inner container and this view visible.
 */
package de.elnovel.mobitick.view.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat

import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.openAppDetails
import de.elnovel.mobitick.databinding.DeprecationViewBinding

class DeprecationView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val binding: DeprecationViewBinding

    init {
        val inflater = LayoutInflater.from(context)
        binding = DeprecationViewBinding.inflate(inflater, rootView as ViewGroup, true)
        binding.button.setOnClickListener {
            context.packageName.openAppDetails(context)
        }
    }

    /**
     * Hides this whole view; the container's own visibility is left as it is.
     */
    fun hide() {
        visibility = GONE
    }

    fun showError() {
        binding.container.setBackgroundColor(ResourcesCompat.getColor(context.resources, R.color.mt_accent_red_dark, null))
        binding.title.text = context.getString(R.string.mt_app_update_required)
        binding.container.visibility = VISIBLE
        visibility = VISIBLE
    }

    /**
     * forceUpdateInDays 1 shows the tomorrow text and 3 shows the n-days text with 3; zero or less
     * leaves validityMessage as it was.
     */
    fun showWarning(forceUpdateInDays: Long) {
        binding.container.setBackgroundColor(ResourcesCompat.getColor(context.resources, R.color.mt_primary_light, null))
        binding.title.text = context.getString(R.string.mt_app_update_available)
        if (forceUpdateInDays > 0) {
            binding.validityMessage.visibility = VISIBLE
            binding.validityMessage.text = if (forceUpdateInDays == 1L)
                context.getString(R.string.mt_app_update_warning_tomorrow)
            else
                context.getString(R.string.mt_app_update_warning_in_n_days, forceUpdateInDays)
        }
        binding.container.visibility = VISIBLE
        visibility = VISIBLE
    }
}
