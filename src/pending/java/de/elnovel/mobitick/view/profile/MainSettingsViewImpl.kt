/*
 * LinearLayout that inflates the main settings layout into itself and drives a
 * MainSettingsPresenter from its window attach and detach callbacks.
 */
package de.elnovel.mobitick.view.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.elnovel.mobitick.databinding.MainSettingsViewBinding
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.view.MobitickNavigator

internal class MainSettingsViewImpl(context: Context,
                                    attrs: AttributeSet?,
                                    navigator: MobitickNavigator
) : LinearLayout(context, attrs), MainSettingsView {

    /**
     * The presenter is created before the binding, which works because its constructor does not
     * touch the view.
     */
    private val presenter = MainSettingsPresenter(this, navigator)
    /**
     * With no parent yet, rootView is this layout, so the inflated content is attached as its
     * child.
     */
    private var binding: MainSettingsViewBinding =
        MainSettingsViewBinding.inflate(LayoutInflater.from(context), rootView as ViewGroup, true)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    /**
     * Called by the presenter on attach; it hides the loading indicator and hands the rows to the
     * menu.
     */
    override fun showMenuItems(items: List<MenuItem>) {
        binding.loading.visibility = View.GONE
        binding.menu.setItems(items)
    }
}
