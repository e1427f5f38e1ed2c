/*
 * Feeds a dialog's tour pager with three kinds of page: a start page with image, headline and
 * text, a transparent page, and a page with two notification switches. getItemViewType picks the
 * layout from each page's class, and onCreateViewHolder inflates the matching holder.
 * onBindViewHolder then dispatches by position and checks that the holder has the expected type
 * before filling it. The page list is shared state replaced through update, which forces every
 * visible page to rebind. Switch callbacks come from the page objects, so the adapter itself keeps
 * no toggle state.
 */
package de.elnovel.mobitick.view.tour

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import de.elnovel.mobitick.R
import de.elnovel.mobitick.view.tour.AboTourViewImpl.AboTourSwitchesViewHolder
import de.elnovel.mobitick.view.tour.AboTourViewImpl.AboTourTransparentViewHolder
import de.elnovel.mobitick.view.tour.AboTourViewImpl.AboTourViewHolder
import de.elnovel.mobitick.view.tour.AboTourViewImpl.AboViewHolder

internal class AboTourPageAdapter(

    private val dialog: Dialog,
    private var pages: List<TourPage>,

    ) :
    RecyclerView.Adapter<AboViewHolder>() {

    /**
     * The values only need to differ from each other; they pass from getItemViewType to
     * onCreateViewHolder and are never shown.
     */
    companion object {
        private const val START_VIEW_TYPE = 0
        private const val TRANSPARENT_SCREEN_VIEW_TYPE = 1
        private const val SWITCH_SCREEN_VIEW_TYPE = 2
    }

    override fun getItemCount(): Int = pages.size

    /**
     * Any page that is neither a start page nor a transparent page counts as a switch page, so a
     * new TourPage subtype would get the switch layout unless a branch is added here.
     */
    override fun getItemViewType(position: Int): Int {
        return when (pages[position]) {
            is AboTourStartPage -> START_VIEW_TYPE
            is TransparentScreenPage -> TRANSPARENT_SCREEN_VIEW_TYPE
            else -> SWITCH_SCREEN_VIEW_TYPE
        }
    }

    override fun onBindViewHolder(holder: AboViewHolder, position: Int) {
        val item: TourPage = pages[position]
        // Binding keys on position, not on page type, so it relies on the page order 0 start, 1
        // transparent, 2 switches. Positions 3 and above are left unbound, and the holder type
        // checks skip binding when the list is ordered differently.
        when (position) {
            0 -> {
                if (holder is AboTourViewImpl.AboTourViewHolder) {
                    // The cast holds because only AboTourStartPage yields START_VIEW_TYPE, which
                    // is the only shown path that produces an AboTourViewHolder.
                    handleStartPage(holder, item as AboTourStartPage)
                }
            }
            1 -> {
                if (holder is AboTourViewImpl.AboTourTransparentViewHolder) {
                    // Binding this page turns the whole dialog window transparent, not just this
                    // page's view.
                    dialog.window?.setBackgroundDrawable(
                        ColorDrawable(
                            ContextCompat.getColor(
                                dialog.context,
                                R.color.mt_transparent
                            )
                        )
                    )
                }
            }
            2 -> {
                if (holder is AboTourViewImpl.AboTourSwitchesViewHolder) {
                    handleSwitchPage(holder, item as SwitchScreenPage)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AboViewHolder {
        return when (viewType) {
            TRANSPARENT_SCREEN_VIEW_TYPE -> AboTourTransparentViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.abo_tour_page_transparent, parent, false)
            )
            SWITCH_SCREEN_VIEW_TYPE -> AboTourSwitchesViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.abo_tour_page_switches, parent, false)
            )
            else -> {
                // Reached for START_VIEW_TYPE and for any unknown type, which then gets the start
                // layout.
                val view =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.abo_tour_page, parent, false)
                AboTourViewHolder(view)
            }
        }
    }

    private fun handleSwitchPage(
        holder: AboTourSwitchesViewHolder,
        item: SwitchScreenPage
    ) {
        item.imageResId?.let {
            holder.image.setImageResource(it)
        }
        item.headline?.let {
            holder.headline.setText(it)
        }
        holder.headline.visibility = View.VISIBLE
        // The switches are wired only when exactly two buttons are given: index 0 drives the email
        // toggle and index 1 the in-app toggle. With any other count the toggles stay as the
        // layout defines them.
        if (item.switchButtons.size == 2) {
            // Click listeners fire on user taps but not on the isChecked assignments below, so
            // restoring state during binding does not call back into the presenter.
            holder.toggleEmailNotification.setOnClickListener {
                item.switchButtons[0].onClick((it as SwitchCompat).isChecked)
            }
            holder.toggleInAppNotification.setOnClickListener {
                item.switchButtons[1].onClick((it as SwitchCompat).isChecked)
            }
            // Every child of the toggle layout is made visible, including any child that matches
            // neither id.
            for (aboSwitchView in holder.toggleLayout.children) {
                aboSwitchView.visibility = View.VISIBLE
                if (aboSwitchView.id == R.id.toggleEmailNotification) {
                    (aboSwitchView as SwitchCompat).text =
                        item.switchButtons[0].buttonText
                    aboSwitchView.isChecked = item.switchButtons[0].buttonCheked
                }
                if (aboSwitchView.id == R.id.toggleInAppNotification) {
                    (aboSwitchView as SwitchCompat).text =
                        item.switchButtons[1].buttonText
                    aboSwitchView.isChecked = item.switchButtons[1].buttonCheked
                }
            }
        }
    }

    private fun handleStartPage(holder: AboTourViewHolder, item: AboTourStartPage) {
        holder.headline.visibility = View.VISIBLE
        holder.content.visibility = View.VISIBLE
        item.imageResId?.let {
            holder.image.setImageResource(it)
        }
        item.headline?.let {
            holder.headline.setText(it)
        }
        item.content?.let { holder.content.setText(it) }
    }

    /**
     * notifyDataSetChanged rebinds all positions, which also reapplies the transparent window
     * background and rewires the switch listeners.
     */
    fun update(pages: List<TourPage>) {
        this.pages = pages
        notifyDataSetChanged()
    }
}
