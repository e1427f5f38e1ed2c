/*
 * Feeds tour pages to a RecyclerView using two layouts. getItemViewType picks the permission
 * layout for MTPermissionTourPage and the plain layout for everything else. onCreateViewHolder
 * inflates the matching holder, and onBindViewHolder fills it from the page. Plain pages show a
 * text button, a login button or a check mark, depending on style and checked state.
 */
package de.elnovel.mobitick.view.tour

import android.text.Html
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView

import androidx.recyclerview.widget.RecyclerView

import de.elnovel.mobitick.R

class TourPageAdapter(private var pages: List<TourPage>) : RecyclerView.Adapter<TourViewImpl.PageViewHolder>() {
    companion object {
        /**
         * These ids are returned by getItemViewType and matched in onCreateViewHolder; any other
         * value throws.
         */
        private const val TOUR_PAGE_VIEW_TYPE = 0
        private const val PERMISSION_PAGE_VIEW_TYPE = 1
    }

    /**
     * One shared listener instance lets the same object be removed and re-added on rebind; it
     * scrolls only ScrollViews.
     */
    private val scrollToBottomListener = View.OnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
        (v as? ScrollView)?.fullScroll(View.FOCUS_DOWN)
    }

    /**
     * The holder's type came from getItemViewType for this position, so each cast matches the page
     * class it was chosen for.
     */
    override fun onBindViewHolder(holder: TourViewImpl.PageViewHolder, position: Int) {
        val page = pages[position]
        if (holder is TourViewImpl.TourPageHolder) {
            renderMTTourPage(holder, page as MTTourPage)
        } else if (holder is TourViewImpl.PermissionPageHolder) {
            renderMTPermissionPage(holder, page as MTPermissionTourPage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TourViewImpl.PageViewHolder {
        return when (viewType) {
            TOUR_PAGE_VIEW_TYPE -> TourViewImpl.TourPageHolder(LayoutInflater.from(parent.context).inflate(R.layout.tour_page, parent, false))
            PERMISSION_PAGE_VIEW_TYPE -> TourViewImpl.PermissionPageHolder(LayoutInflater.from(parent.context).inflate(R.layout.tour_page_permission, parent, false))
            else -> throw RuntimeException("invalid view type")
        }
    }

    private fun renderMTPermissionPage(holder: TourViewImpl.PermissionPageHolder, page: MTPermissionTourPage) {
        holder.image.setImageResource(page.imageResId)
        holder.headline.text = page.headline
        holder.checkText.text = page.checkText
        holder.infoText.text = page.infoText
        // The check view's own label is emptied, and its description appears in checkText instead.
        holder.check.text = ""
        // detailText is parsed as HTML, so tags in it render as formatting.
        holder.infoDetails.text = Html.fromHtml(page.detailText, Html.FROM_HTML_MODE_COMPACT)
        holder.initEventHandling(page.initialCheckState, page.checkChange)
    }

    private fun renderMTTourPage(holder: TourViewImpl.TourPageHolder, page: MTTourPage) {
        holder.image.setImageResource(page.imageResId)
        holder.headline.text = page.headline
        holder.text.text = page.text
        holder.text.movementMethod = LinkMovementMethod.getInstance()

        // Recycled holders may keep visibility from another page, so all three controls are hidden
        // before the style decides which to show.
        holder.button.visibility = View.GONE
        holder.mloginbutton.visibility = View.GONE
        holder.checked.visibility = View.GONE

        // change button behavior, based on given button style
        when (page.buttonType) {
            TourButtonStyle.DEFAULT -> showDefaultButton(holder, page)
            TourButtonStyle.MLOGIN -> showMLoginButton(holder, page)
        }

        // scroll to the bottom whenever the layout changes
        holder.view.removeOnLayoutChangeListener(scrollToBottomListener)
        holder.view.addOnLayoutChangeListener(scrollToBottomListener)
    }

    private fun showDefaultButton(holder: TourViewImpl.TourPageHolder, page: MTTourPage) {
        // Nothing is shown unless both a label and a handler exist. When buttonChecked is false,
        // the button is VISIBLE and the check mark GONE; when true, it is the reverse.
        if (page.buttonText != null && page.buttonOnClick != null) {
            holder.button.setOnClickListener { page.buttonOnClick.invoke() }
            holder.button.text = page.buttonText
            holder.button.visibility = if (!page.buttonChecked) View.VISIBLE else View.GONE
            holder.checked.visibility = if (page.buttonChecked) View.VISIBLE else View.GONE
        }
    }

    private fun showMLoginButton(holder: TourViewImpl.TourPageHolder, page: MTTourPage) {
        // This needs only a click handler; no page text is set on the login button.
        if (page.buttonOnClick != null) {
            holder.mloginbutton.setOnClickListener { page.buttonOnClick.invoke() }
            holder.mloginbutton.visibility = if (!page.buttonChecked) View.VISIBLE else View.GONE
            holder.checked.visibility = if (page.buttonChecked) View.VISIBLE else View.GONE
        }
    }

    override fun getItemCount(): Int {
        return pages.size
    }

    /**
     * Any page that is not an MTPermissionTourPage gets the plain type, so it must be an
     * MTTourPage or the cast in onBindViewHolder fails.
     */
    override fun getItemViewType(position: Int): Int {
        val page = pages[position]
        return if (page is MTPermissionTourPage) {
            PERMISSION_PAGE_VIEW_TYPE
        } else TOUR_PAGE_VIEW_TYPE
    }

    /**
     * This replaces the whole list and rebinds every item without per-item change events.
     */
    fun update(pages: List<TourPage>) {
        this.pages = pages
        notifyDataSetChanged()
    }
}
