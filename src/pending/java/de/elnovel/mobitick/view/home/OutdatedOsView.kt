/*
 * Inflates its layout into itself and makes the link button open the URL held in a string
 * resource, so nothing is needed beyond placing it in a layout.
 */
package de.elnovel.mobitick.view.home

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.databinding.OutdatedOsViewBinding

class OutdatedOsView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * While not yet attached, rootView is this view itself, so the inflated content becomes its
     * child.
     */
    private var binding = OutdatedOsViewBinding.inflate(
        LayoutInflater.from(context), rootView as ViewGroup, true
    )

    init {
        binding.linkButton.setOnClickListener {
            context.getString(R.string.mt_outdated_os_link).openUrl(context)
        }
    }
}
