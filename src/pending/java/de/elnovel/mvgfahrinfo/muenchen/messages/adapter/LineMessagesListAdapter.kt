/*
 * Shows transit messages in a list: the adapter keeps its own sorted array, resorting it with the
 * shared sortMessages comparator both at construction and in setMessages, and getView builds one
 * row per message. Each row shows the title, an HTML description with the message's links appended
 * as clickable anchors, and valid-from and valid-to lines whose icon and format switch between
 * time of day and calendar date. Incidents get a tinted background unless they are emergencies,
 * which show the top and bottom emergency bars instead. The application's formatter and its date
 * and time formats must be set before rows are drawn, since they are read with !!.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.adapter

import android.app.Activity
import android.content.Context
import android.text.format.DateUtils.isToday
import android.text.method.LinkMovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.fromHtml
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.messages.converter.EventType
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Link
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import de.elnovel.mvgfahrinfo.muenchen.messages.util.MessageUtils.isHistoric
import de.elnovel.mvgfahrinfo.muenchen.messages.util.MessageUtils.isSameDay
import java.util.Arrays
import java.util.Comparator
import java.util.GregorianCalendar

class LineMessagesListAdapter(
    messages: Array<Message>,
    private val activity: Activity,
    private val application: App
) : BaseAdapter() {
    /**
     * Sorted in place, so the array handed in by the caller is reordered as well.
     */
    private var messages: Array<Message>
    private val inflater: LayoutInflater


    init {
        this.messages = messages
        // Sorting before the first layout means row positions follow the comparator order from the
        // start.
        sortMessages(this.messages)
        inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    fun setMessages(messages: Array<Message>) {
        this.messages = messages
        sortMessages(this.messages)
        notifyDataSetChanged()
    }

    override fun getCount() = messages.size

    override fun getItem(position: Int): Any {
        return messages[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are positions, so an id refers to a different message after setMessages reorders the
        // data.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A fresh row is inflated on every call, so nothing set for an earlier message carries
        // over into the background, icons or emergency bars below.
        val view = inflater.inflate(R.layout.messages_detail_item, null)
        val message = messages[position]
        // Emergencies are excluded here because they get the emergency bars further down instead
        // of the tint.
        if (message.isIncident && message.eventType != EventType.EMERGENCY) {
            view.setBackgroundColor(
                ContextCompat.getColor(
                    activity,
                    R.color.message_incident_background
                )
            )
        }
        val title = view.findViewById<View>(R.id.message_detail_title) as TextView
        val description = view.findViewById<View>(R.id.message_detail) as TextView
        title.text = message.title
        val descriptionText = StringBuilder()
        // A literal "<>" is escaped first so fromHtml shows it as text instead of dropping it as
        // an empty tag; any other markup in the description is still interpreted.
        descriptionText.append(message.description.replace("<>", "&lt;&gt;"))
        // Each link becomes a line break followed by an anchor: url u and text t give <br/><a
        // href="u">t</a>, with text and url inserted as they are.
        message.links.forEach { link: Link ->
            descriptionText.append("<br/><a href=\"")
                .append(link.url)
                .append("\">")
                .append(link.text)
                .append("</a>")
        }
        description.text = fromHtml(
            descriptionText.toString(),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
        // Without this movement method the anchors are drawn as links but do not react to taps.
        description.movementMethod = LinkMovementMethod.getInstance()
        val dateFormat = application.formatter!!.dateFormat
        val timeFormat = application.formatter!!.timeFormat

        //valid from
        val validFromIcon = view.findViewById<View>(R.id.message_date_valid_from_icon) as IconFontTextView
        val validFromTextView = view.findViewById<View>(R.id.message_valid_from) as TextView
        val validFromText = StringBuilder()
        // The messages_from prefix is left out for incidents, for messages that start and end on
        // the same day, for messages with an end that start today, and for those isHistoric
        // returns true for; a non-incident starting tomorrow with no end reads the prefix plus the
        // date.
        val validFromDisplayed = message.isIncident ||
                message.validTo != null && isSameDay(
                    message.validFrom,
                    message.validTo
                ) ||
                message.validTo != null && isToday(message.validFrom.time) ||
                isHistoric(message.validFrom)
        if (!validFromDisplayed) {
            validFromText.append(activity.resources.getString(R.string.messages_from)).append(' ')
        }
        // A start today shows the clock glyph, shrunk to 13dp, with only the time; a start on any
        // other day shows the calendar glyph with the date.
        if (isToday(message.validFrom.time)) {
            validFromIcon.text = activity.resources.getText(R.string.glyph_mvg_zeit_gross)
            validFromIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
            validFromText.append(timeFormat!!.format(message.validFrom))
        } else {
            validFromIcon.text = activity.resources.getText(R.string.glyph_mvg_kalender)
            validFromText.append(dateFormat!!.format(message.validFrom))
        }
        validFromTextView.text = validFromText

        //valid to
        val validToIcon = view.findViewById<View>(R.id.message_date_valid_to_icon) as IconFontTextView
        val validToTextView = view.findViewById<View>(R.id.message_valid_to) as TextView
        val validToText = StringBuilder()
        // The end is shown only for non-incidents whose end falls on a different day from the
        // start; otherwise the text stays empty.
        if (!message.isIncident && message.validTo != null) {
            if (!isSameDay(message.validFrom, message.validTo)) {
                // An end after 1 January 2050 (month 0 is January) counts as open-ended and gets
                // the until-further-notice text with no time or date.
                if (message.validTo!!.after(GregorianCalendar(2050, 0, 1).time)) {
                    validToText.append(
                        activity.resources.getString(R.string.messages_until_further_notice)
                    )
                } else {
                    validToText.append(activity.resources.getString(R.string.messages_to))
                        .append(' ')
                    // Same rule as the start: today gives the 13dp clock glyph and the time, any
                    // other day the calendar glyph and the date.
                    if (isToday(message.validTo!!.time)) {
                        validToIcon.text = activity.resources.getText(R.string.glyph_mvg_zeit_gross)
                        validToIcon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)
                        validToText.append(timeFormat!!.format(message.validTo))
                    } else {
                        validToIcon.text = activity.resources.getText(R.string.glyph_mvg_kalender)
                        validToText.append(dateFormat!!.format(message.validTo))
                    }
                }
            }
        }
        validToTextView.text = validToText
        if (message.eventType == EventType.EMERGENCY) {
            val topBar = view.findViewById<View>(R.id.emergency_bar_top) as ImageView
            val bottomBar = view.findViewById<View>(R.id.emergency_bar_bottom) as ImageView
            topBar.visibility = View.VISIBLE
            bottomBar.visibility = View.VISIBLE
        }
        return view
    }

    companion object {
        /**
         * Sorts in place, and the first rule that tells two messages apart decides: incidents come
         * before others; then the notation rule for product "s"; then incidents by validFrom
         * newest first; then everything else by validFrom oldest first. For example, two
         * non-incidents starting at 8:00 and 9:00 keep that order, while two incidents with those
         * starts put 9:00 first. A null array throws at the !!.
         */
        fun sortMessages(messages: Array<Message>?) {
            Arrays.sort(messages!!, object : Comparator<Message> {
                override fun compare(lhs: Message, rhs: Message): Int {
                    if (lhs.isIncident && !rhs.isIncident) {
                        return -1
                    }
                    if (!lhs.isIncident && rhs.isIncident) {
                        return 1
                    }
                    // This applies only when both have product "s" and exactly one has notation
                    // "999"; that one sorts first, ahead of any date ordering.
                    if ("s" == lhs.lineProduct && "s" == rhs.lineProduct &&
                        ("999" == lhs.lineNotation) != ("999" == rhs.lineNotation)
                    ) {
                        if ("999" == rhs.lineNotation) {
                            return 1
                        }
                        if ("999" == lhs.lineNotation) {
                            return -1
                        }
                    }
                    if (lhs.isIncident && rhs.isIncident) {
                        if (lhs.validFrom.before(rhs.validFrom)) {
                            return 1
                        }
                        if (lhs.validFrom.after(rhs.validFrom)) {
                            return -1
                        }
                    }
                    if (lhs.validFrom.before(rhs.validFrom)) {
                        return -1
                    }
                    return if (lhs.validFrom.after(rhs.validFrom)) {
                        1
                    } else 0
                }
            })
        }
    }
}
