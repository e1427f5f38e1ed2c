/*
 * LinearLayout that inflates its generated binding layout into itself and lets callers show or
 * hide that content through AboMarketingView.
 */
package de.elnovel.mobitick.view.home.marketing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import de.elnovel.mobitick.databinding.AboMarketingViewBinding

class AboMarketingViewImpl(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs), AboMarketingView {

    private lateinit var binding: AboMarketingViewBinding;

    init {

        val inflater = LayoutInflater.from(context);

        // While the view has no parent yet, rootView is the view itself, so the layout is inflated
        // and attached into this LinearLayout.
        binding = AboMarketingViewBinding.inflate(inflater, rootView as ViewGroup, true);
    }


    override fun visibility(visible: Boolean) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        binding.root.visibility = if (visible) View.VISIBLE else View.GONE
    }


}
