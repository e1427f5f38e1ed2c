/*
 * Builds the rows of a list of transit lines and their messages for an Android list view. setLines
 * copies and sorts the given lines, then triggers a redraw. getView builds a new SwipeLayout row
 * for each position through createItemView, which fills the title, time, more-messages count,
 * transport badge, incident colouring and favorite state. Favorites are held in memory: they are
 * read from AppPreferences at construction and on each setLines, and written back when the
 * favorite control is tapped. Rows with unread incidents can be dragged open from the left, which
 * broadcasts a message update and redraws the list.
 */
package app.lines.adapter

import android.app.Activity
import android.content.Context
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.helpers.ThemeHelper
import app.helpers.TourController
import app.history.ItemStatusStore as ReadItemsRepository
import app.history.ServiceLocator2
import app.prefs.AppPreferences
import app.resourceids.R
import com.daimajia.swipe.SwipeLayout
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LineFavorites
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.trip.views.TransportationView
import feature.wiesn.WiesnFeatureManager
import tourguide.tourguide.Overlay
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import messages.MessageHelper
import navigation.ScreenNavigator
import push.settings.PushSettingsApplier
import tracking.Analytics
import kotlinx.coroutines.SupervisorJob

/**
 * Needs an Activity for inflation, resources and navigation. The App supplies the formatters and
 * the application context, and the TourController collects onboarding steps for the first row.
 */
class LineListAdapter(
    activity: Activity,
    private val application: App,
    private val tourGuideSequenceHandler: TourController
) : BaseAdapter() {

    companion object {
        /**
         * Converts density-independent pixels to pixels using the display density, so on a density
         * of 2.0 a value of 4 dp yields 8 px.
         */
        fun dpToPx(context: Context, dipValue: Float): Float =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dipValue,
                context.resources.displayMetrics
            )
    }

    private val activity: Activity
    private val inflater: LayoutInflater
    /**
     * Replaced as a whole by setLines and read by position in getCount, getItem and getView; it is
     * empty until setLines is called.
     */
    private var lines: MutableList<Line>
    /**
     * Bus notations from a resource array; a bus line whose notation is in this list has auto
     * width turned off on its badge.
     */
    private val busNotations: List<String>

    /**
     * Optional extra callback, run after a favorite has been toggled and saved.
     */
    private var favoriteListener: View.OnClickListener? = null
    /**
     * In-memory favorite set that decides each row's favorite icon and is the object that
     * onFavoriteClick changes and saves.
     */
    private var favorites: LineFavorites

    init {
        lines = mutableListOf()
        this.activity = activity
        inflater = activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        busNotations = activity.resources.getStringArray(R.array.buslinien_zeichen_v2).toList()
        favorites = AppPreferences.getLineFavorites(activity)
    }

    /**
     * Inflates and fills one row. firstMessage is the line's first message, or null when it has
     * none, and position decides the tour steps and which item a tap opens.
     */
    private fun createItemView(
        parent: ViewGroup,
        line: Line,
        readItemsRepository: ReadItemsRepository,
        position: Int,
        firstMessage: Message?
    ): SwipeLayout {
        // The wiesn layout is chosen whenever that feature reports active; both layouts must have
        // a SwipeLayout root and contain the view ids looked up below.
        val itemView = inflater.inflate(
            if (WiesnFeatureManager.wiesnFeatureIsActive()) R.layout.list_item_messages_wiesn else R.layout.list_item_messages_normal,
            parent,
            false
        ) as SwipeLayout

        // Stays false for lines without an incident, so their rows cannot be swiped.
        var isUnread = false
        if (line.hasIncident()) {
            ThemeHelper.disableForceDark(itemView)

            // Emergency event references keep the layout's own colour on the swipe panel and on
            // the incident marker, while other incident lines get dark red.
            if (!line.isEmergencyEventReference) {
                val leftView = itemView.findViewById<View>(R.id.swipeLayoutLeft)
                leftView.setBackgroundColor(ContextCompat.getColor(activity, R.color.line_red_dark))
            }
            isUnread = line.hasUnreadIncidents(readItemsRepository)
        }

        setupSwipe(itemView, isUnread, line)

        val analytics = itemView.findViewById<TextView>(R.id.lineTitle)
        val lineTimeView = itemView.findViewById<TextView>(R.id.lineTime)
        val lineMoreView = itemView.findViewById<TextView>(R.id.lineMore)
        val lineMoreIcon = itemView.findViewById<TextView>(R.id.lineMoreIcon)
        val favoriteView = itemView.findViewById<View>(R.id.lineFavorite)

        favoriteView.setOnClickListener { onFavoriteClick(line, favoriteView) }

        // Only the first row adds tour steps: one on its title and one on its favorite control.
        if (position == 0) {
            tourGuideSequenceHandler.addStep(
                analytics,
                activity.getString(R.string.id_MessagesTour_Message),
                Overlay.Style.ROUNDED_RECTANGLE
            )
            tourGuideSequenceHandler.addStep(
                favoriteView,
                activity.getString(R.string.id_MessagesTour_Favorite),
                Overlay.Style.CIRCLE
            )
        }

        val lineIncidentIcon = itemView.findViewById<View>(R.id.lineIncident)

        // Without a message, the incident area is hidden and the title shows the no-events text on
        // a single line.
        if (firstMessage == null) {
            itemView.findViewById<View>(R.id.incident_container).visibility = View.GONE
            analytics.text = activity.getText(R.string.no_events)
            analytics.maxLines = 1
        } else {
            analytics.text = firstMessage.title
            if (line.hasIncident()) {
                // The incident marker is bright red while any incident is unread and dark red once
                // all are read.
                val read = !line.hasUnreadIncidents(readItemsRepository)
                if (!line.isEmergencyEventReference) {
                    ThemeHelper.disableForceDark(lineIncidentIcon)
                    lineIncidentIcon.setBackgroundResource(if (read) R.color.line_red_dark else R.color.line_red)
                }
            }
        }

        val mFahrtView = itemView.findViewById<TransportationView>(R.id.lineMot)
        ThemeHelper.disableForceDark(mFahrtView)

        val notation = line.lineNotation

        val transportType = line.transportType
        if (transportType == TransportType.BUS && busNotations.contains(notation)) {
            mFahrtView.disableAutoWidth()
        }

        mFahrtView.setTransportType(transportType)
        mFahrtView.setServingLine(notation, false)
        // Lines of type OTHER keep their badge space but show nothing there, so the row alignment
        // stays the same.
        if (transportType == TransportType.OTHER) {
            mFahrtView.visibility = View.INVISIBLE
        }

        itemView.setOnClickListener { onItemClick(position, it) }

        // Event references and lines without a notation replace the transport badge with an icon
        // sized like a badge, and the badge itself is removed from the layout.
        if (line.isEventReference
            || line.lineNotation.isEmpty()
        ) {
            val tripEventReference = itemView.findViewById<ImageView>(R.id.lineMotGui)
            tripEventReference.visibility = View.VISIBLE
            tripEventReference.minimumWidth =
                TransportationView.colors.getIconSize(mFahrtView.context).toInt()

            if (line.isEventReference) {
                // Relies on event-reference lines having a first message, whose event type
                // supplies the icon.
                tripEventReference.setImageResource(firstMessage!!.eventType.resourceId)
            }
            mFahrtView.visibility = View.GONE
            if (line.isEmergencyEventReference) {
                val tripEmergencyReferenceLeft =
                    itemView.findViewById<ImageView>(R.id.tripEmergencyReferenceLeft)
                val tripEmergencyReferenceRight =
                    itemView.findViewById<ImageView>(R.id.tripEmergencyReferenceRight)
                tripEmergencyReferenceLeft.visibility = View.VISIBLE
                tripEmergencyReferenceRight.visibility = View.VISIBLE
            }
        }

        val formatters = application.formatters
        val timeFormat = formatters.timeFormat
        val dateTimeFormat = formatters.dateTimeFormat

        val timeString = StringBuilder()
        val lineTime = itemView.findViewById<IconFontTextView>(R.id.lineTime2)

        // With no validity start, the time text stays empty and the time icon keeps its layout
        // defaults.
        val messageValidFrom = firstMessage?.validFrom
        if (messageValidFrom != null) {
            val layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // An incident valid from today gets a clock icon and the time format. Any other
            // message gets an arrow icon, the date-time format and a 4 dp end margin.
            if (line.hasIncident() && DateUtils.isToday(messageValidFrom.time)) {
                lineTime.text = activity.resources.getText(R.string.id_Icon_Clock)
                timeString.append(timeFormat.format(messageValidFrom))
                lineTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f)
                layoutParams.setMargins(0, 0, 0, 0)
            } else {
                timeString.append(dateTimeFormat.format(messageValidFrom))
                lineTime.text = activity.resources.getText(R.string.id_Icon_ArrowRight)
                lineTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                layoutParams.setMargins(
                    0,
                    0,
                    dpToPx(application.applicationContext, 4f).toInt(),
                    0
                )
            }
            lineTime.layoutParams = layoutParams
        }

        // Written even when empty, so the row then shows no time.
        lineTimeView.text = timeString

        // Counts the messages beyond the first: three messages give "+ 2" with the plural text,
        // and two give "+ 1" with the singular text. With one message, the more views keep their
        // layout state.
        if (line.messages.size > 1) {
            lineMoreIcon.visibility = View.VISIBLE
            val txtMore = "+ ${line.messages.size - 1} ${
                activity.getText(if (line.messages.size > 2) R.string.more_messages_others else R.string.more_messages_one)
            }"
            lineMoreView.text = txtMore
        }

        // Lines without a notation and the line labelled "S999" get no favorite control. Other
        // lines marked as favorite show the filled state, either as an icon-font glyph or as a
        // drawable, depending on the view type in the layout.
        if (line.lineNotation.isEmpty() || "S999" == line.labeling) {
            favoriteView.visibility = View.GONE
        } else if (favorites.isFavorite(line.labeling)) {
            if (favoriteView is TextView) {
                favoriteView.text = "\uf114"
            } else {
                (favoriteView as ImageView).setImageResource(R.drawable.ic_favorites_small)
            }
        }
        return itemView
    }

    /**
     * Toggles the tapped line's favorite state by its labeling, records the event and saves the
     * whole set. It then updates the tapped icon at once and redraws so all rows reflect the new
     * set.
     */
    private fun onFavoriteClick(line: Line, favoriteView: View) {
        val on = !favorites.isFavorite(line.labeling)
        favorites.setFavorite(line.labeling, on)
        Analytics.trackEvent("messages_favourite_creation", "name", line.labeling)
        AppPreferences.setLineFavorites(activity, favorites)
        MessageHelper.setFavoriteIcon(favoriteView, on)
        notifyDataSetChanged()
        // Called after saving, so the listener sees the updated preferences.
        favoriteListener?.let {
            it.onClick(favoriteView)
        }
        // Push settings are applied on the IO dispatcher in a new scope that is not tied to the
        // activity, so the tap returns without waiting for them.
        CoroutineScope(Dispatchers.IO + SupervisorJob(null)).launch {
            PushSettingsApplier.applyPushSettings(application.applicationContext)
        }
    }

    /**
     * Looks the line up again by position and opens its detail screen.
     */
    private fun onItemClick(position: Int, view: View) {
        ScreenNavigator.openMessageDetail(getItem(position) as Line, activity)
    }

    /**
     * Only rows with unread incidents get a left drag edge that reveals the bottom wrapper; every
     * other row has swiping switched off.
     */
    private fun setupSwipe(layout: SwipeLayout, isUnread: Boolean, line: Line) {
        if (isUnread) {
            layout.addDrag(
                SwipeLayout.DragEdge.Left,
                layout.findViewById(R.id.bottomWrapperIncidents)
            ) // Drag From Left
            layout.addSwipeListener(object : SwipeLayout.SwipeListener {
                override fun onStartOpen(layout: SwipeLayout) {
                }

                override fun onStartClose(layout: SwipeLayout) {
                }

                override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {
                }

                override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {
                }

                override fun onClose(layout: SwipeLayout) {
                }

                // Opening the panel broadcasts a messages update for this line and redraws the
                // list, so the rows are rebuilt from the current read state.
                override fun onOpen(layout: SwipeLayout) {
                    MessageHelper.broadcastMessagesUpdate(line, activity)
                    notifyDataSetChanged()
                }
            })
        } else {
            layout.setSwipeEnabled(false)
        }
    }

    override fun getCount(): Int {
        return lines.size
    }

    override fun getItem(position: Int): Any {
        return lines[position]
    }

    /**
     * Ids are positions, so they change whenever setLines reorders or replaces the list.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * A new row is built on every call: convertView is not reused, and the read-status store is
     * fetched from the service locator each time.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val line = getItem(position) as Line
        val firstMessage = line.firstMessage
        view = createItemView(
            parent,
            line,
            ServiceLocator2.getItemStatus(),
            position,
            firstMessage
        )
        return view
    }

    fun setFavoriteListener(listener: View.OnClickListener) {
        this.favoriteListener = listener
    }

    /**
     * Copies the input, so sorting leaves the caller's list unchanged. The sort uses the favorites
     * held before this call, and the reloaded favorites apply to rows drawn after the notify.
     */
    fun setLines(newLines: List<Line>) {
        this.lines = newLines.toMutableList()
        LineSorter.sortLines(this.lines, favorites)
        favorites = AppPreferences.getLineFavorites(activity)
        notifyDataSetChanged()
    }
}
