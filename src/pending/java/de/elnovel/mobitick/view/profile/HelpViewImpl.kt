/*
 * Android layout for the help screen that reuses the settings layout binding. It creates its
 * presenter with the navigator passed in and passes window attach and detach on to it, and the
 * presenter then sends the menu back through showMenuItems.
 */
package de.elnovel.mobitick.view.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.elnovel.mobitick.databinding.SettingsViewBinding
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.view.MobitickNavigator

class HelpViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    navigator: MobitickNavigator
) : LinearLayout(context, attrs), HelpView {
    /**
     * While unattached, rootView is this view itself, so the inflated layout becomes this view's
     * child.
     */
    private var binding: SettingsViewBinding = SettingsViewBinding.inflate(
        LayoutInflater.from(context),
        rootView as ViewGroup, true
    )
    private val presenter: HelpPresenter = HelpPresenter(context, this, navigator)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }


    override fun showMenuItems(items: List<MenuItem>) {
        // The loading indicator stays visible until the presenter delivers items on its first
        // attach.
        binding.loading.visibility = View.GONE
        binding.menu.items = items
    }
}
