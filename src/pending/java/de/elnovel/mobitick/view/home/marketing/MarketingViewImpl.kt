/*
 * FrameLayout that inflates the marketing layout and opens a URL from resources when its
 * advertisement child is tapped. Its visibility is driven by MarketingPresenter through the
 * MarketingView contract. The presenter's lifecycle follows the window attach and detach
 * callbacks.
 */
package de.elnovel.mobitick.view.home.marketing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.openUrl
import de.elnovel.mobitick.databinding.MarketingViewBinding

class MarketingViewImpl(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs), MarketingView {

    /**
     * The presenter is created in a property initializer that runs before init, and it keeps this
     * view so it can call visibility.
     */
    private val presenter = MarketingPresenter(this);
    private lateinit var binding: MarketingViewBinding;

    init {

        val inflater = LayoutInflater.from(context);

        // While the view has no parent yet, rootView is the view itself, so the layout is inflated
        // into this FrameLayout.
        binding = MarketingViewBinding.inflate(inflater, rootView as ViewGroup, true);
        binding.run {

            // The URL string is read from resources on each tap and passed to openUrl with this
            // view's context.
            aboAdvertisementView.setOnClickListener {
                val urlStr = context.resources.getString(R.string.advertisement_url_de_ticket);
                urlStr.openUrl(context);
            }
        }
    }

    /**
     * Window attach is handed to the presenter, which then reads the flag and starts listening for
     * resume events.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        presenter.onAttached()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        presenter.onDetached()
    }

    override fun visibility(visible: Boolean) {
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
