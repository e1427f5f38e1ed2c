/*
 * LinearLayout that inflates the shared settings layout into itself and hosts a LegalPresenter.
 * Window attach and detach are forwarded to the presenter, which answers by calling showMenuItems.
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

internal class LegalViewImpl(context: Context, attrs: AttributeSet?, navigator: MobitickNavigator) :
    LinearLayout(context, attrs), LegalView {

    /**
     * The view has no parent during construction, so rootView is this layout itself and the
     * inflated content becomes its child.
     */
    private var binding: SettingsViewBinding =
        SettingsViewBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)
    /**
     * Passing this before construction finishes works here because the presenter only calls back
     * into the view from onAttached.
     */
    private val presenter = LegalPresenter(context, this, navigator)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    /**
     * Hides the loading indicator the first time items arrive and replaces whatever the menu
     * showed before.
     */
    override fun showMenuItems(items: List<MenuItem>) {
        binding.loading.visibility = View.GONE
        binding.menu.setItems(items)
    }
}
