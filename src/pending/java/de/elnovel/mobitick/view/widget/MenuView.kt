/*
 * A vertical menu widget that shows a list of MenuItem values in a RecyclerView. setItems replaces
 * the adapter's list while holding a lock shared by every instance, then asks for a full rebind.
 * On each bind, the adapter inflates a fresh layout for the item's subtype and fills in the title,
 * info icon and click listeners. It then swaps that layout into the recycled row container in
 * place of the previous content. Radio and SeasonTicketZones items throw instead of rendering.
 */
package de.elnovel.mobitick.view.widget

import android.content.Context
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.mobitick.R
import de.elnovel.mobitick.databinding.MenuViewBinding
import de.elnovel.mobitick.model.MenuItem
import de.elnovel.mobitick.view.AlertHelper
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Builds its whole layout in init; the rows shown come only from setItems, and the list starts
 * empty.
 */
@Deprecated("replaced with compose view", ReplaceWith("MenuComposeView"))
class MenuView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Holds the inflated menu_view layout; menuView is the RecyclerView that every row is drawn
     * into.
     */
    private var binding: MenuViewBinding
    private val menuAdapter: MenuAdapter

    companion object {
        /**
         * Lives in the companion object, so one lock is shared by all MenuView instances and
         * setItems calls on different views wait for each other.
         */
        private val lock = ReentrantLock()
    }

    init {
        val inflater = LayoutInflater.from(context)
        // While the view is not yet attached, rootView is this view itself, so the layout is
        // inflated and added as a child of this LinearLayout.
        binding = MenuViewBinding.inflate(inflater, rootView as ViewGroup, true)
        menuAdapter = MenuAdapter()
        binding.menuView.visibility = VISIBLE
        // Tells the RecyclerView that adapter changes never alter its own size, so data changes
        // skip a full relayout of the list.
        binding.menuView.setHasFixedSize(true)
        binding.menuView.layoutManager = LinearLayoutManager(context)
        binding.menuView.adapter = menuAdapter
    }

    /**
     * Swaps in the whole list at once; notifyDataSetChanged rebinds every visible row, so each
     * row's layout is inflated again.
     */
    fun setItems(items: List<MenuItem>) {
        lock.withLock {
            menuAdapter.items = items
            menuAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Has a single view type, so every holder is the same menu_entry container and the item
     * content is inflated into it on each bind.
     */
    private inner class MenuAdapter(var items: List<MenuItem> = listOf()) :
        RecyclerView.Adapter<MenuAdapter.ViewHolder>() {

        /**
         * The render methods cast view to ViewGroup, so the root of menu_entry must be a ViewGroup
         * or binding throws ClassCastException.
         */
        private inner class ViewHolder(var view: View) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuAdapter.ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.menu_entry, parent, false)
            )
        }

        /**
         * Picks a render method by item subtype. A list holding Radio or SeasonTicketZones throws
         * RuntimeException as soon as that row is bound.
         */
        override fun onBindViewHolder(holder: MenuAdapter.ViewHolder, position: Int) {
            val item = items[position]
            when (item) {
                is MenuItem.Caption -> renderGroup(holder, item)
                is MenuItem.ExternalLink -> renderExternalLink(holder, item)
                is MenuItem.InternalLink -> renderInternalLink(holder, item)
                is MenuItem.Switch -> renderSwitch(holder, item)
                is MenuItem.Radio -> throw RuntimeException("no longer supported, use new menue view")
                is MenuItem.Text -> renderText(holder, item)
                is MenuItem.Mail -> renderMail(holder, item)
                is MenuItem.CollapsibleText -> renderCollapsibleText(holder, item)
                is MenuItem.SeasonTicketZones -> throw RuntimeException("no longer supported, use new menue view")
                is MenuItem.Separator -> renderSeparator(holder)
                is MenuItem.Logout -> renderLogout(holder, item)
                is MenuItem.MLoginButton -> renderMLoginButton(holder, item)
                is MenuItem.IconButton -> renderButton(holder, item)
            }
        }

        /**
         * Starts collapsed, with the down icon shown and the body hidden, and each tap on toggle
         * flips all three views. The expanded state is kept only in the views, so a rebind after
         * setItems collapses the row again.
         */
        private fun renderCollapsibleText(holder: MenuAdapter.ViewHolder, item: MenuItem.CollapsibleText) {
            val view = LayoutInflater.from(holder.view.context).inflate(R.layout.menu_collapisble_text, holder.view as ViewGroup, false)

            val toggle = view.findViewById<View>(R.id.toggle)
            val iconUp = view.findViewById<View>(R.id.iconup)
            val iconDown = view.findViewById<View>(R.id.icondown)
            val summary = view.findViewById<TextView>(R.id.summary)
            // The summary is shown only when the resolved string has non-whitespace characters;
            // otherwise it stays GONE.
            val infoText = context.getString(item.summary)
            summary.visibility = View.GONE
            if (!infoText.isBlank()) {
                summary.visibility = View.VISIBLE
                summary.text = context.getString(item.summary)
            }
            val title = view.findViewById<TextView>(R.id.title)
            title.text = context.getString(item.title)
            val text = view.findViewById<TextView>(R.id.text)
            // Lets anchor tags in the HTML body respond to taps instead of rendering as inert
            // text.
            text.movementMethod = LinkMovementMethod.getInstance()
            text.text = Html.fromHtml(
                context.getString(item.text),
                Html.FROM_HTML_MODE_COMPACT
            )
            iconUp.visibility = View.GONE
            iconDown.visibility = View.VISIBLE
            text.visibility = View.GONE
            toggle.setOnClickListener {
                // True when the body is currently hidden, so this tap expands it: up icon visible,
                // down icon gone, text visible.
                val toUi = text.visibility != View.VISIBLE
                iconUp.visibility = if (toUi) View.VISIBLE else View.GONE
                iconDown.visibility = if (toUi) View.GONE else View.VISIBLE
                text.visibility = if (toUi) View.VISIBLE else View.GONE
            }
            (holder.view as ViewGroup).also { viewGroup ->
                viewGroup.removeAllViews()
                // The container is recycled across binds; the removeAllViews just above drops the
                // previous item's layout so that only this one remains.
                viewGroup.addView(view)
            }
        }

        /**
         * Carries no item data; it only inflates the separator layout into the row.
         */
        private fun renderSeparator(holder: MenuAdapter.ViewHolder) {
            val view =
                LayoutInflater.from(holder.view.context).inflate(R.layout.menu_separator, holder.view as ViewGroup, false)
            (holder.view as ViewGroup).also { viewGroup ->
                viewGroup.removeAllViews()
                viewGroup.addView(view)
            }
        }

        /**
         * The login image and the register text each call their own item callback, with no
         * arguments.
         */
        private fun renderMLoginButton(holder: MenuAdapter.ViewHolder, item: MenuItem.MLoginButton) {
            val view =
                LayoutInflater.from(holder.view.context)
                    .inflate(R.layout.menu_mlogin_button, holder.view as ViewGroup, false)
            view.findViewById<ImageView>(R.id.login).setOnClickListener { item.loginCallback() }
            view.findViewById<TextView>(R.id.register).setOnClickListener { item.registerCallback() }
            (holder.view as ViewGroup).also { viewGroup ->
                viewGroup.removeAllViews()
                viewGroup.addView(view)
            }
        }

        private fun renderSwitch(holder: MenuAdapter.ViewHolder, item: MenuItem.Switch) {
            val view =
                LayoutInflater.from(holder.view.context).inflate(R.layout.menu_switch, holder.view as ViewGroup, false)
            setTitleAndInfo(view, item.title, item.info)
            // The default state is set before the listener is attached, so it does not call
            // item.callback; only user toggles do.
            view.findViewById<SwitchCompat>(R.id.onoff).isChecked = item.default
            view.findViewById<SwitchCompat>(R.id.onoff).setOnCheckedChangeListener { _, isChecked ->
                item.callback(isChecked)
            }
            (holder.view as ViewGroup).also { viewGroup ->
                viewGroup.removeAllViews()
                viewGroup.addView(view)
            }
        }

        /**
         * The body text goes into the info TextView. When the item has no callback, the row gets
         * no click listener and does nothing on tap.
         */
        private fun renderText(holder: MenuAdapter.ViewHolder, item: MenuItem.Text) {
            val view = LayoutInflater.from(holder.view.context).inflate(R.layout.menu_text, holder.view as ViewGroup, false)
            setTitleAndInfo(view, item.title, item.info)
            view.findViewById<TextView>(R.id.info).text = item.text
            item.callback?.let { cb -> view.setOnClickListener { cb() } }
            (holder.view as ViewGroup).also { viewGroup ->
                viewGroup.removeAllViews()
                viewGroup.addView(view)
            }
        }

        /**
         * Unlike most rows, the title is used as given, with no resource lookup and no HTML
         * parsing, and it has no info icon.
         */
        private fun renderMail(holder: MenuAdapter.ViewHolder, item: MenuItem.Mail) {
            val view = LayoutInflater.from(holder.view.context).inflate(R.layout.menu_mail, holder.view as ViewGroup, false)
            view.findViewById<TextView>(R.id.title).text = item.title
            view.setOnClickListener { item.callback() }
            (holder.view as ViewGroup).also { viewGroup ->
                viewGroup.removeAllViews()
                viewGroup.addView(view)
            }
        }

        /**
         * The icon is always mt_ic_copy, whatever the item. item.args are passed as format
         * arguments into the title resource.
         */
        private fun renderButton(holder: MenuAdapter.ViewHolder, item: MenuItem.IconButton) {
            val view =
                LayoutInflater.from(holder.view.context).inflate(R.layout.menu_button, holder.view as ViewGroup, false)
            setTitleAndInfo(view, item.title, item.info, item.args)
            val image = view.findViewById<AppCompatImageView>(R.id.button_icon)
            image.setImageDrawable(AppCompatResources.getDrawable(context, R.drawable.mt_ic_copy))
            view.setOnClickListener {
                item.callback()
            }
            (holder.view as ViewGroup).also { viewGroup ->
                viewGroup.removeAllViews()
                viewGroup.addView(view)
            }
        }

        /**
         * Title and info come from setTitleAndInfo, and a tap anywhere on the row calls
         * item.callback.
         */
        private fun renderInternalLink(
            holder: MenuAdapter.ViewHolder,
            item: MenuItem.InternalLink
        ) {
            val view = LayoutInflater.from(holder.view.context)
                .inflate(R.layout.menu_internal_link, holder.view as ViewGroup, false)
            setTitleAndInfo(view, item.title, item.info)
            view.setOnClickListener { item.callback() }
            (holder.view as ViewGroup).also { viewGroup ->
                viewGroup.removeAllViews()
                viewGroup.addView(view)
            }
        }

        /**
         * Repeats the title and info handling of setTitleAndInfo without format arguments, and
         * also fills the secondary text field.
         */
        private fun renderExternalLink(
            holder: MenuAdapter.ViewHolder,
            item: MenuItem.ExternalLink
        ) {
            val view = LayoutInflater.from(holder.view.context)
                .inflate(R.layout.menu_external_link, holder.view as ViewGroup, false)
            view.findViewById<TextView>(R.id.title).text =
                Html.fromHtml(context.getString(item.title), Html.FROM_HTML_MODE_COMPACT)
            view.findViewById<IconView>(R.id.infoicon).also {
                if (item.info == null) {
                    it.visibility = GONE
                } else {
                    it.visibility = VISIBLE
                    it.setOnClickListener {
                        AlertHelper.showInfoAlert(
                            context, null,
                            context.getString(item.info), null
                        )
                    }
                }
            }
            view.setOnClickListener {
                item.callback()
            }
            view.findViewById<TextView>(R.id.text).also {
                // A null item.text is shown as empty text rather than left null.
                it.text = item.text ?: ""
            }
            (holder.view as ViewGroup).also { viewGroup ->
                viewGroup.removeAllViews()
                viewGroup.addView(view)
            }
        }

        /**
         * The caption title is shown as plain text from the string resource, without HTML parsing.
         */
        private fun renderGroup(holder: MenuAdapter.ViewHolder, item: MenuItem.Caption) {
            val view = LayoutInflater.from(holder.view.context).inflate(R.layout.menu_caption, holder.view as ViewGroup, false)
            view.findViewById<TextView>(R.id.title).text = context.getString(item.title)
            (holder.view as ViewGroup).also { viewGroup ->
                viewGroup.removeAllViews()
                viewGroup.addView(view)
            }
        }

        /**
         * title is a string resource id, formatted with args only when the list is non-empty and
         * then parsed as compact HTML. For example, args ["3"] with a resource of "%1$s zones"
         * shows "3 zones". A null info hides the info icon; otherwise tapping the icon opens an
         * info alert with that resource's text.
         */
        private fun setTitleAndInfo(
            view: View,
            title: Int,
            info: Int?,
            args: List<String?> = emptyList()
        ) {
            view.findViewById<TextView>(R.id.title).also {
                it.text = Html.fromHtml(
                    if (args.isEmpty()) context.getString(title) else context.getString(title, *args.toTypedArray()),
                    Html.FROM_HTML_MODE_COMPACT
                )
            }
            view.findViewById<IconView>(R.id.infoicon).also {
                if (info == null) {
                    it.visibility = GONE
                } else {
                    it.visibility = VISIBLE
                    it.setOnClickListener {
                        AlertHelper.showInfoAlert(
                            context, null,
                            context.getString(info), null
                        )
                    }
                }
            }
        }

        /**
         * Same shape as renderButton without the icon: the title is formatted with item.args, and
         * a tap on the row calls item.callback.
         */
        private fun renderLogout(holder: MenuAdapter.ViewHolder, item: MenuItem.Logout) {
            val view =
                LayoutInflater.from(holder.view.context).inflate(R.layout.menu_logout, holder.view as ViewGroup, false)
            setTitleAndInfo(view, item.title, item.info, item.args)
            view.setOnClickListener { item.callback() }
            (holder.view as ViewGroup).also { viewGroup ->
                viewGroup.removeAllViews()
                viewGroup.addView(view)
            }
        }

        /**
         * Counts every item in the list, Radio and SeasonTicketZones included, so those rows are
         * still bound and will throw.
         */
        override fun getItemCount(): Int {
            return items.size
        }
    }
}
