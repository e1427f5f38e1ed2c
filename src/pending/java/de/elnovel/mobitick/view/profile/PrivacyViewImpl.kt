/*
 * LinearLayout that inflates the privacy layout into itself and hosts a PrivacyPresenter,
 * forwarding window attach and detach to it.
 */
package de.elnovel.mobitick.view.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.elnovel.mobitick.databinding.PrivacyViewBinding
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.view.MobitickNavigator

internal class PrivacyViewImpl(context: Context,
                               attrs: AttributeSet?,
                               navigator: MobitickNavigator
) : LinearLayout(context, attrs), PrivacyView {

    /**
     * Creating the presenter resolves the crash report handler, so constructing this view throws
     * if no integrator scope provides it.
     */
    private val presenter = PrivacyPresenter(this, navigator)
    /**
     * Inflated into this layout itself, because rootView is this view while it has no parent.
     */
    private var binding: PrivacyViewBinding =
        PrivacyViewBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    /**
     * Hides the loading indicator and hands the presenter's rows to the menu.
     */
    override fun showMenuItems(items: List<MenuItem>) {
        binding.loading.visibility = View.GONE
        binding.menu.setItems(items)
    }
}
