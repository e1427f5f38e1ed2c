/*
 * A LinearLayout that inflates its own list layout, owns an adapter and a presenter, and forwards
 * window attach and detach to the presenter. When the presenter calls show, the header texts are
 * set and the items go to the adapter.
 */
package de.elnovel.mobitick.view.home.marketing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import de.elnovel.mobitick.databinding.AboListViewBinding
import de.elnovel.mobitick.model.AboMarketingData

// Basically a Fragment in View elements
class AboMarketingGalleryViewImpl
constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs),
    AboMarketingGalleryView {

    // Attaching to rootView puts the inflated layout into this view, which has no parent yet
    // during construction.
    private val binding = AboListViewBinding.inflate(
        LayoutInflater.from(context),
        rootView as ViewGroup,
        true
    )
    private var adapter: AboMarketingGalleryAdapter = AboMarketingGalleryAdapter()
    private val presenter = AboMarketingGalleryPresenter(context, this)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        // Items the presenter delivers here land in the same adapter that is set on the list just
        // below, so they still appear.
        presenter.onAttached()

        binding.list.layoutManager = LinearLayoutManager(context)
        binding.list.adapter = adapter
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        presenter.onDetached()
    }

    override fun show(data: AboMarketingData) {

        binding.header.text = data.header
        binding.title.text = data.title

        adapter.items = data.items
    }
}
