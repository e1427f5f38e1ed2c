/*
 * Android layout that hosts the feedback menu and passes window attach and detach to its
 * presenter. The presenter fills the menu through showMenuItems and launches mail work in
 * viewScope.
 */
package de.elnovel.mobitick.view.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.findViewTreeLifecycleOwner
import de.elnovel.mobitick.common.hideKeyboard
import de.elnovel.mobitick.databinding.FeedbackViewBinding
import de.elnovel.mobitick.model.MenuItem
import kotlinx.coroutines.CoroutineScope

class FeedbackViewImpl @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs), FeedbackView {
    /**
     * While unattached, rootView is this view itself, so the layout inflates straight into this
     * LinearLayout.
     */
    private var binding: FeedbackViewBinding = FeedbackViewBinding.inflate(
        LayoutInflater.from(context),
        rootView as ViewGroup, true
    )
    private val presenter: FeedbackPresenter = FeedbackPresenter(this, context)

    /**
     * Looked up on each access; this throws NullPointerException when no lifecycle owner is found
     * in the view tree.
     */
    override val viewScope: CoroutineScope
        get() = findViewTreeLifecycleOwner()?.lifecycle?.coroutineScope!!

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching builds and shows the menu, so items only appear once the view is in a window.
        presenter.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    override fun showMenuItems(items: List<MenuItem>) {
        binding.menu.items = items
    }

    override fun hideKeyboard() {
        context.hideKeyboard(this)
    }
}
