/*
 * Feeds a list of transit lines and their messages into an Android list view, one swipeable row
 * per line. Every notifyDataSetChanged re-sorts the lines array in place with a multi-key
 * comparator that reads the current line favorites, so sorting and favorites share state. getView
 * inflates a new SwipeLayout row on every call, either a compact S-Bahn operations row or a
 * standard row with favorite toggle, unread bar, date hint and extra-message count. Swiping an
 * unread row open marks its messages read and re-sorts, while toggling a favorite persists it,
 * re-sorts, notifies an optional click listener and starts a push registration task.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.adapter

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.os.AsyncTask
import android.text.format.DateUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.daimajia.swipe.SwipeLayout

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.IReadItemsRepository
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.EventTracker
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.Glyphicons
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.ServingLineEnum
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TourGuideSequenceHandler
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.TransportType
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.UriOpener
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.common.modules.features.oktoberfest.WiesnFeature
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.PreferencesRepository
import de.elnovel.mvgfahrinfo.muenchen.common.modules.preferences.model.LineFavorites
import de.elnovel.mvgfahrinfo.muenchen.messages.converter.EventType
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Line
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.messages.push.tasks.PushRegistrationSenderTask
import de.elnovel.mvgfahrinfo.muenchen.messages.util.MessageUtils
import de.elnovel.mvgfahrinfo.muenchen.navigation.Navigator
import de.elnovel.mvgfahrinfo.muenchen.trip.views.TransportationView

import java.util.Collections
import java.util.Comparator

import tourguide.tourguide.Overlay

/**
 * The constructor stores the lines without sorting them, so the display order is only applied
 * after the first notifyDataSetChanged or setLines call.
 */
class MessagesListAdapter(
    lines: Array<Line>?,
    private val activity: Activity,
    private val application: App,
    private val tourGuideSequenceHandler: TourGuideSequenceHandler
) : BaseAdapter() {
    /**
     * A null lines argument becomes an empty array, so getCount returns 0 instead of failing.
     */
    private var lines: Array<Line> = lines ?: arrayOf()
    /**
     * Loaded in init and reloaded in setLines, then mutated in place by the favorite toggle; the
     * comparator and getView dereference it with !!, so a null result from getLineFavorites would
     * fail on first use.
     */
    private var lineFavorites: LineFavorites?
    private var clickListener: View.OnClickListener? = null
    /**
     * Bus line notations for which the transportation badge must not widen, checked in getView.
     */
    private val expansionExceptions: List<String>
    private val inflater: LayoutInflater

    init {
        expansionExceptions = activity.resources.getStringArray(
            R.array.serving_line_exceptions_for_transportion_view_expansion_in_departure_result_list
        ).toList()
        inflater = this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        lineFavorites = PreferencesRepository.getLineFavorites(this.activity)
    }

    /**
     * Favorites are reloaded before notifying so the sort in notifyDataSetChanged uses preferences
     * that may have changed elsewhere.
     */
    fun setLines(lines: Array<Line>) {
        this@MessagesListAdapter.lines = lines
        lineFavorites = PreferencesRepository.getLineFavorites(activity)
        notifyDataSetChanged()
    }

    /**
     * Sorting lives here rather than in setLines so every notify, including those from swipe and
     * favorite clicks, reorders the rows; positions handed out earlier may then point at different
     * lines.
     */
    override fun notifyDataSetChanged() {
        val linesList = sortLines(lines.toMutableList())
        lines = linesList.toTypedArray()
        super.notifyDataSetChanged()
    }

    /**
     * Sorts the given list in place and returns that same list; Collections.sort is stable, so
     * lines that compare equal keep their previous relative order.
     */
    private fun sortLines(lines: MutableList<Line>): List<Line> {
        Collections.sort(lines, object : Comparator<Line> {
            override fun compare(line: Line, otherLine: Line): Int {
                // Erst sortieren nach den EmergencyEventReferences
                if (line.isEmergencyEventReference && !otherLine.isEmergencyEventReference) {
                    // Emergency event references rank above everything else, before favorites are
                    // even considered.
                    return -1
                } else if (!line.isEmergencyEventReference && otherLine.isEmergencyEventReference) {
                    return 1
                }

                // Dann sortieren nach favoriten
                val lineIsFavorite = lineFavorites!!.isFavorite(line.labeling)
                val otherLineIsFavorite = lineFavorites!!.isFavorite(otherLine.labeling)
                if (lineIsFavorite && !otherLineIsFavorite) {
                    return -1
                }
                if (!lineIsFavorite && otherLineIsFavorite) {
                    return 1
                }
                // Dann sortieren nach linienstörungen
                if (line.hasIncident() && !otherLine.hasIncident()) {
                    // Among lines that tie so far, any line with an incident precedes one without.
                    return -1
                } else if (!line.hasIncident() && otherLine.hasIncident()) {
                    return 1
                }

                // Betriebslage zuerst
                if (line.hasIncident(Message.MessageType.SBAHN_INCIDENT) && !otherLine.hasIncident(Message.MessageType.SBAHN_INCIDENT)) {
                    // Within lines that both have or both lack incidents, S-Bahn operation
                    // incidents come first.
                    return -1
                } else if (!line.hasIncident(Message.MessageType.SBAHN_INCIDENT) && otherLine.hasIncident(Message.MessageType.SBAHN_INCIDENT)) {
                    return 1
                }

                // Dann sortieren nach EventReferences
                if (line.isEventReference && !otherLine.isEventReference) {
                    // Event references follow the incident keys.
                    return -1
                } else if (!line.isEventReference && otherLine.isEventReference) {
                    return 1
                }

                // Dann sortieren nach EventType
                val firstItem = line.firstMessage
                val secondItem = otherLine.firstMessage

                // A line without a first message ranks as event type NONE, which sorts last. On a
                // tie the comparison falls through to product type.
                if (firstItem != null && secondItem != null) {
                    // A smaller sortNumber sorts earlier; with sortNumbers of 2 and 5 the first
                    // line returns -1 and comes first.
                    if (firstItem.eventType.sortNumber < secondItem.eventType.sortNumber) {
                        return -1
                    } else if (firstItem.eventType.sortNumber > secondItem.eventType.sortNumber) {
                        return 1
                    }
                } else if (firstItem != null && firstItem.eventType != EventType.NONE) {
                    return -1
                } else if (secondItem != null && secondItem.eventType != EventType.NONE) {
                    return 1
                }

                // Dann U/SBahn voransortieren
                val lineProductTypePoints = getProductTypePoints(line.transportType)
                val secondProductTypePoints = getProductTypePoints(otherLine.transportType)

                if (lineProductTypePoints > secondProductTypePoints) {
                    return -1
                } else if (lineProductTypePoints < secondProductTypePoints) {
                    return 1
                }

                // Unter den S-Bahnen kommt S999 zuerst
                if (line.transportType == TransportType.S_BAHN && otherLine.transportType == TransportType.S_BAHN) {
                    // The S999 entry is recognized by its labeling matching the enum constant's
                    // name.
                    if (ServingLineEnum.S999.name == line.labeling) {
                        return -1
                    } else if (ServingLineEnum.S999.name == otherLine.labeling) {
                        return 1
                    }
                }

                val firstLineNumber = line.lineNumber
                val secondLineNumber = otherLine.lineNumber

                // Dann nach Zahlen
                if (firstLineNumber > secondLineNumber) {
                    return 1
                } else if (firstLineNumber < secondLineNumber) {
                    return -1
                }

                // Sind gleich
                return 0
            }
        })
        return lines
    }

    override fun getCount(): Int {
        // Reflects the array as last sorted, which always has the same length as the array passed
        // in.
        return lines.size
    }

    override fun getItem(position: Int): Any {
        return lines[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is just the position, so it changes whenever a re-sort moves a line.
        return position.toLong()
    }

    /**
     * Only rows passed canSwipe get a left drag edge revealing the bottom wrapper; other rows have
     * swiping turned off entirely.
     */
    private fun setupSwipe(swipeLayout: SwipeLayout, canSwipe: Boolean, line: Line) {
        if (canSwipe) {
            swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.bottom_wrapper))

            swipeLayout.addSwipeListener(object : SwipeLayout.SwipeListener {
                override fun onStartOpen(layout: SwipeLayout) {
                    // not needed
                }

                override fun onOpen(layout: SwipeLayout) {
                    // Opening the swipe marks all of the line's messages read, and the following
                    // notify re-sorts and rebuilds every row.
                    MessageUtils.setMessagesRead(line, activity)
                    this@MessagesListAdapter.notifyDataSetChanged()
                }


                override fun onStartClose(layout: SwipeLayout) {
                    // not needed
                }

                override fun onClose(layout: SwipeLayout) {
                    // not needed
                }

                override fun onUpdate(layout: SwipeLayout, leftOffset: Int, topOffset: Int) {
                    // not needed
                }

                override fun onHandRelease(layout: SwipeLayout, xvel: Float, yvel: Float) {
                    // not needed
                }
            })
        } else {
            // With swiping disabled the bottom wrapper cannot be revealed, so read rows cannot be
            // marked read again by swiping.
            swipeLayout.setSwipeEnabled(false)
        }
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is not used; a new row is inflated for each call.
        val line = lines[position]
        val message = line.firstMessage
        val readItemsRepo = RepositoryProvider.getReadItemsRepo()

        // show special betrieblagen entry if it is a betriebslage, return
        if (line.lineNotation.isEmpty() && message != null && message.type == Message.MessageType.SBAHN_INCIDENT) {
            // A line with no notation whose first message is an S-Bahn incident gets a dedicated
            // layout and returns early, skipping favorites, tour-guide hints, the date hint and
            // the message count.
            val surfaceView = inflater.inflate(R.layout.messages_list_item_sbahn_betriebslage, null) as SwipeLayout
            val messagesText = surfaceView.findViewById<TextView>(R.id.message)

            messagesText.text = message.title

            val unreadBar = surfaceView.findViewById<View>(R.id.unread_bar)

            // Read state is looked up by the message's line-qualified id, and the result drives
            // both the bar color and whether the row can swipe.
            val isRead = readItemsRepo.isRead(message.uniqueIdWithLine, IReadItemsRepository.ItemType.MESSAGE)
            if (!line.isEmergencyEventReference) {
                // Emergency event references keep the layout's own bar color.
                unreadBar.setBackgroundResource(if (isRead) R.color.message_incident_background else R.color.message_incident_unread_bar_background)
            }
            setupSwipe(surfaceView, !isRead, line)

            surfaceView.setOnClickListener {
                // Only the first link is opened; a message without links is still marked read on
                // click, but no notify follows here.
                val links = message.links
                if (!links.isEmpty()) {
                    val uri = Uri.parse(links[0].url!!.toString())
                    UriOpener.openUri(activity, uri)
                }
                MessageUtils.setMessagesRead(line, activity)
            }

            return surfaceView
        }

        // The Wiesn layout is expected to use an ImageView for the favorite icon where the normal
        // layout uses a TextView glyph; both cases are handled further down.
        val layoutResId = if (WiesnFeature.wiesnFeatureIsActive()) R.layout.messages_list_item_wiesn else R.layout.messages_list_item
        val surfaceView = inflater.inflate(layoutResId, null) as SwipeLayout

        var swipePossible = false
        if (line.hasIncident()) {
            if (!line.isEmergencyEventReference) {
                surfaceView.findViewById<View>(R.id.surface_part)
                    .setBackgroundColor(activity.resources.getColor(R.color.message_incident_background))
            }
            // A standard row can only be swiped when the line has incidents that are still unread.
            swipePossible = line.hasUnreadIncidents(readItemsRepo)
        }
        setupSwipe(surfaceView, swipePossible, line)


        val messagesText = surfaceView.findViewById<TextView>(R.id.message)
        val numMessagesText = surfaceView.findViewById<TextView>(R.id.extra_info)
        val numMessagesTextHint = surfaceView.findViewById<TextView>(R.id.extra_info_messages)
        val numMessagesIconHint = surfaceView.findViewById<TextView>(R.id.message_messages_hint)

        val favoriteView = surfaceView.findViewById<View>(R.id.favorite_icon)
        favoriteView.setOnClickListener {
            // The toggle flips the stored state for the line's labeling and commits it right away,
            // then updates this row's icon before the re-sort rebuilds the list.
            val newFavState = !lineFavorites!!.isFavorite(line.labeling)
            lineFavorites!!.setFavorite(line.labeling, newFavState)
            EventTracker.trackScreen("messages_favorite_creation")
            PreferencesRepository.commitLineFavorites(activity, lineFavorites!!)
            if (favoriteView is TextView) {
                favoriteView.setText(if (newFavState) Glyphicons.FAVORIT_MARKIERT else Glyphicons.FAVORIT)
            } else {
                (favoriteView as ImageView).setImageResource(
                    if (newFavState) R.drawable.favorite_star_wiesn_filled else R.drawable.favorite_star_wiesn_empty
                )
            }

            notifyDataSetChanged()

            if (clickListener != null) {
                // The external listener receives the favorite view, not the row, as the clicked
                // view.
                clickListener!!.onClick(favoriteView)
            }

            // Runs on the thread pool executor so it does not queue behind other AsyncTasks on the
            // default serial executor.
            PushRegistrationSenderTask(application.applicationContext)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR)
        }

        // Tour-guide hints attach to the first row's message text and favorite icon.
        if (position == 0) {
            tourGuideSequenceHandler.addToolTip(
                messagesText, activity.getString(R.string.tourguide_hint81), Overlay.Style.ROUNDED_RECTANGLE
            )
            tourGuideSequenceHandler.addToolTip(
                favoriteView, activity.getString(R.string.tourguide_hint82), Overlay.Style.CIRCLE
            )
        }

        val unreadBar = surfaceView.findViewById<View>(R.id.unread_bar)

        if (message == null) {
            // Without a message the extra-info container is hidden and a single-line placeholder
            // is shown instead.
            surfaceView.findViewById<View>(R.id.message_extrainfo_container).visibility = View.GONE
            messagesText.text = activity.getText(R.string.messages_no_messages)
            messagesText.setMaxLines(1)
        } else {
            messagesText.text = message.title

            // Farbe der Störung setzen, wenn es eine ist
            if (line.hasIncident()) {
                // The bar shows the unread color while any incident of the line is unread.
                val isRead = !line.hasUnreadIncidents(readItemsRepo)
                if (!line.isEmergencyEventReference) {
                    unreadBar.setBackgroundResource(if (isRead) R.color.message_incident_background else R.color.message_incident_unread_bar_background)
                }
            }
        }
        val transportationView = surfaceView.findViewById<TransportationView>(R.id.departure_servingline)
        val lineNotation = line.lineNotation
        val transportType = line.transportType
        if (transportType == TransportType.BUS) {
            // Only bus lines consult the exception list; other transport types always allow width
            // expansion.
            if (expansionExceptions.contains(lineNotation)) {
                transportationView.forbidWidthExpansion()
            }
        }

        transportationView.setTransportType(transportType)
        transportationView.setServingLineName(lineNotation, false)

        // The listener reads lines[position] when clicked, so it resolves against the array as
        // currently sorted.
        surfaceView.setOnClickListener { Navigator.showMessageDetails(lines[position], activity) }
        // Event references swap the transportation badge for an event icon of the same default
        // width; message!! relies on such lines always having a first message.
        if (line.isEventReference) {
            val imageView = surfaceView.findViewById<ImageView>(R.id.messages_event_icon)
            imageView.visibility = View.VISIBLE
            imageView.minimumWidth = TransportationView.getDefaultViewWidth(transportationView.context).toInt()
            imageView.setImageResource(message!!.eventType.resourceId)
            transportationView.visibility = View.GONE
            if (line.isEmergencyEventReference) {
                val emergencyBarTop: ImageView = surfaceView.findViewById(R.id.emergency_bar_top)
                val emergencyBarBottom: ImageView = surfaceView.findViewById(R.id.emergency_bar_bottom)
                emergencyBarTop.visibility = View.VISIBLE
                emergencyBarBottom.visibility = View.VISIBLE
            }
        }

        val applicationFormatter = application.formatter
        // Both formatter and its formats are dereferenced with !!, so they must be set on the
        // application before rows are built.
        val dateFormat = applicationFormatter!!.dateFormat
        val timeFormat = application.formatter!!.timeFormat
        val builder = StringBuilder()
        val messageDateHint = surfaceView.findViewById<IconFontTextView>(R.id.message_date_hint)
        val validFrom = message?.validFrom

        // Wenn wir ein ValidFrom Datum haben, dann zeigen wir es direkt an. Wir checken welche Info wir anzeigen.
        if (validFrom != null) {
            val layoutParams1 = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )

            // An incident valid from today shows a time with a clock glyph at 21 dip and no
            // margin; anything else shows the date with a calendar glyph at 16 dip and a 4 dip
            // right margin.
            if (line.hasIncident() && DateUtils.isToday(validFrom.time)) {
                messageDateHint.text = activity.resources.getText(R.string.glyph_mvg_zeit_gross)
                builder.append(timeFormat!!.format(validFrom))
                messageDateHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21f)
                layoutParams1.setMargins(0, 0, 0, 0)
            } else {
                builder.append(dateFormat!!.format(validFrom))
                messageDateHint.text = activity.resources.getText(R.string.glyph_mvg_kalender)
                messageDateHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                layoutParams1.setMargins(0, 0, dipToPixels(application.applicationContext, 4f).toInt(), 0)
            }

            messageDateHint.layoutParams = layoutParams1
        }

        // When there is no validFrom the builder stays empty, so the text is cleared.
        numMessagesText.text = builder

        // Counts the messages beyond the first: three messages give "+ 2 " with the plural string,
        // two give "+ 1 " with the singular one.
        if (line.messages.size > 1) {
            numMessagesIconHint.visibility = View.VISIBLE
            val sb = StringBuilder()
            sb.append("+ ")
            sb.append(line.messages.size - 1)
            sb.append(' ')

            var messagesString: CharSequence
            if (line.messages.size > 2) {
                messagesString = activity.getText(R.string.messages_messages)
            } else {
                messagesString = activity.getText(R.string.messages_message)
            }

            sb.append(messagesString)
            numMessagesTextHint.text = sb
        }

        // Lines with an empty notation and the S999 entry cannot be favorites, so the star is
        // hidden; a non-favorite line keeps the layout's default icon.
        if (!(line.lineNotation.isEmpty() || line.labeling == ServingLineEnum.S999.name)) {
            if (lineFavorites!!.isFavorite(line.labeling)) {
                if (favoriteView is TextView) {
                    favoriteView.text = Glyphicons.FAVORIT_MARKIERT
                } else {
                    (favoriteView as ImageView).setImageResource(R.drawable.favorite_star_wiesn_filled)
                }
            }
        } else {
            favoriteView.visibility = View.GONE
        }
        return surfaceView
    }

    /**
     * The listener is optional; if none is set, favorite clicks only update preferences and the
     * list.
     */
    fun setClickHandler(clickListener: View.OnClickListener) {
        this.clickListener = clickListener
    }

    companion object {
        /**
         * A null type scores 0, below every real type; NACHTBUS and NACHTTRAM share 6, so they tie
         * and fall through to later keys.
         */
        fun getProductTypePoints(transportType: TransportType?): Int {
            if (transportType == null) {
                return 0
            }
            return when (transportType) {
                TransportType.S_BAHN -> 10
                TransportType.U_BAHN -> 9
                TransportType.TRAM -> 8
                TransportType.TAXI -> 7
                TransportType.NACHTBUS -> 6
                TransportType.NACHTTRAM -> 6
                else -> 1
            }
        }

        /**
         * Scales by the display density, so 4 dip becomes 8 pixels at a density of 2.0.
         */
        fun dipToPixels(context: Context, dipValue: Float): Float {
            val metrics = context.resources.displayMetrics
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, metrics)
        }
    }
}
