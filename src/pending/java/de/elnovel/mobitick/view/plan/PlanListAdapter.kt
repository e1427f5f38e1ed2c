/*
 * Binds a mutable list of plan rows to a RecyclerView, choosing a layout and a holder for each row
 * variant through the view-type constants. Taps and long presses go to the EventHandler. Tapping
 * an available plan first marks that row as downloading in place, and downloadFailed clears the
 * flag again by plan id. update replaces the whole list and redraws every row. Titles may be JSON
 * translation maps, which are resolved to the device language when a row is bound.
 */
package de.elnovel.mobitick.view.plan

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.CallSuper
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.mobitick.R
import de.elnovel.mobitick.common.Json
import de.elnovel.mobitick.common.formatFileSize
import de.elnovel.mobitick.model.Plan
import java.util.Locale

class PlanListAdapter(private var items: MutableList<PlanListItem>,
                      private val eventHandler: EventHandler) :
    RecyclerView.Adapter<PlanListAdapter.PlanViewHolder>() {

    /**
     * Parser for the translated title strings read by getCurrentLocale.
     */
    private val jsonSerializer = Json()

    override fun onBindViewHolder(holder: PlanViewHolder, position: Int) {
        // A position past the end of the list binds nothing, leaving the holder as it was.
        val item = items.getOrNull(position) ?: return
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlanViewHolder {
        // Unknown view types fall back to the caption layout, which matches the caption holder
        // chosen in the else branch below.
        val layout = when (viewType) {
            CAPTION_VIEW_TYPE -> R.layout.plan_list_entry_caption
            DOWNLOADED_VIEW_TYPE -> R.layout.plan_list_entry_downloaded
            AVAILABLE_VIEW_TYPE -> R.layout.plan_list_entry
            LOADING_VIEW_TYPE -> R.layout.plan_list_entry_loading
            else -> R.layout.plan_list_entry_caption
        }
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
        return when (viewType) {
            DOWNLOADED_VIEW_TYPE -> DownloadedPlanViewHolder(view)
            AVAILABLE_VIEW_TYPE -> AvailablePlanViewHolder(view)
            LOADING_VIEW_TYPE -> LoadingViewHolder(view)
            else -> {
                CaptionViewHolder(view)
            }
        }
    }

    /**
     * Puts the first Available row with this planId back to showing the download icon. The row is
     * replaced with a copy because Available is immutable.
     */
    fun downloadFailed(plan: Plan) {
        val index = items.indexOfFirst { it is PlanListItem.Available && it.plan.planId == plan.planId }
        items[index] = (items[index] as PlanListItem.Available).copy(downloading = false)
        notifyItemChanged(index)
    }

    /**
     * Picks the text for the current language from a JSON map of translations,
     * falling back to German, then English, then the raw string.
     */
    fun String.getCurrentLocale(): String {
        // Only the language part is matched, so a locale such as de_AT looks up the key de.
        val language = Locale.getDefault().language
        val map = try {
            jsonSerializer.fromJson<Map<String, String>>(this)
        } catch (e: Exception) {
            // A string that is not JSON, such as a plain title, is returned unchanged.
            return this
        }
        // For {"en":"Map","de":"Karte"} on a French device, fr is missing, so Karte is returned.
        return map[language] ?: map["de"] ?: map["en"] ?: this
    }

    override fun getItemCount(): Int = items.size

    /**
     * Must agree with onCreateViewHolder. Each variant maps to one constant, and a missing
     * position defaults to the caption type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items.getOrNull(position)) {
            is PlanListItem.Caption -> CAPTION_VIEW_TYPE
            is PlanListItem.Available -> AVAILABLE_VIEW_TYPE
            is PlanListItem.Downloaded -> DOWNLOADED_VIEW_TYPE
            PlanListItem.Loading -> LOADING_VIEW_TYPE
            else -> CAPTION_VIEW_TYPE
        }
    }

    /**
     * Copies the incoming list so that in-place edits from taps and downloadFailed never touch the
     * caller's list. notifyDataSetChanged rebinds every row because no diff is computed.
     */
    fun update(items: List<PlanListItem>) {
        this.items = items.toMutableList()
        notifyDataSetChanged()
    }

    abstract class PlanViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        var item: PlanListItem? = null

        @CallSuper
        open fun bind(item: PlanListItem) {
            this.item = item
        }
    }

    inner class CaptionViewHolder(view: View) : PlanViewHolder(view) {
        var caption: TextView = view.findViewById(R.id.caption)
        override fun bind(item: PlanListItem) {
            super.bind(item)
            (item as? PlanListItem.Caption)?.let {
                caption.setText(item.textId)
            }
        }
    }

    inner class DownloadedPlanViewHolder(view: View) : PlanViewHolder(view) {
        var thumbnail: ImageView = view.findViewById(R.id.thumbnail)
        var title: TextView = view.findViewById(R.id.title)
        var size: TextView = view.findViewById(R.id.size)
        var update: View = view.findViewById(R.id.update)
        override fun bind(item: PlanListItem) {
            super.bind(item)
            // A mismatched row is still recorded in the base class, but its views are left
            // untouched.
            val downloaded = item as? PlanListItem.Downloaded ?: return
            val plan = downloaded.plan
            title.text = plan.title?.getCurrentLocale()
            size.text = plan.fileSize?.formatFileSize()

            val thumbnailBytes: ByteArray? = plan.thumbnail
            if (thumbnailBytes != null) {
                val bitmap = BitmapFactory.decodeByteArray(thumbnailBytes, 0, thumbnailBytes.size)
                thumbnail.setImageBitmap(bitmap)
            } else {
                // Resource id 0 clears the image, so a recycled holder does not show another
                // plan's thumbnail.
                thumbnail.setImageResource(0)
            }

            itemView.setOnClickListener {
                eventHandler.click(item)
            }
            // Returning true consumes the long press, so no click follows it.
            itemView.setOnLongClickListener {
                eventHandler.longPress(item, it)
                true
            }

            // Set on every bind because a recycled holder keeps its old visibility.
            update.visibility = if (plan.isUpdate) View.VISIBLE else View.GONE
        }
    }

    inner class AvailablePlanViewHolder(view: View) : PlanViewHolder(view) {
        var title: TextView = view.findViewById(R.id.title)
        var size: TextView = view.findViewById(R.id.size)
        var download: ImageView = view.findViewById(R.id.download)
        var loading: View = view.findViewById(R.id.loading)
        override fun bind(item: PlanListItem) {
            super.bind(item)
            val available = item as? PlanListItem.Available ?: return
            val plan = available.plan

            // The flag swaps the download icon for the progress view while a download is pending.
            if (available.downloading) {
                download.visibility = View.GONE
                loading.visibility = View.VISIBLE
            } else {
                download.visibility = View.VISIBLE
                loading.visibility = View.GONE
            }

            title.text = plan.title?.getCurrentLocale()
            size.text = plan.fileSize?.formatFileSize()

            itemView.setOnClickListener {
                // The position is read at click time because rows can move after binding. Stale or
                // out-of-range positions are skipped.
                val pos = absoluteAdapterPosition
                if (pos != RecyclerView.NO_POSITION && pos < items.size) {
                    // The row is rewritten as a downloading copy and redrawn before the handler is
                    // told. downloadFailed turns the flag off again.
                    items[pos] = available.copy(downloading = true)
                    notifyItemChanged(pos)
                    eventHandler.click(item)
                }
            }
        }
    }

    /**
     * Loading rows need no binding beyond the base class.
     */
    inner class LoadingViewHolder(view: View) : PlanViewHolder(view)

    companion object {
        /**
         * The values only need to be distinct and to match between getItemViewType and
         * onCreateViewHolder.
         */
        const val CAPTION_VIEW_TYPE = 1
        const val DOWNLOADED_VIEW_TYPE = 2
        const val AVAILABLE_VIEW_TYPE = 3
        const val LOADING_VIEW_TYPE = 4
    }
}
