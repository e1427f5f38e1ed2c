/*
 * Shows a list of transit messages in an Android list view, keeping the array ordered by its
 * companion comparator. The constructor and setMessages both sort the given array in place before
 * anything is shown, so getItem and getView read positions in sorted order. Each row is built from
 * the message title, an HTML description with its links appended, and two date rows whose texts
 * and icons come from MessageViewModel. Incidents other than emergencies get a highlighted
 * background, while emergencies instead show two extra images.
 */
package app.lines.adapter

import android.app.Activity
import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import app.helpers.ThemeHelper
import app.messages.MessageCategory
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.common.general.views.IconFontTextView
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Link
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message

/**
 * Adapter for displaying the list of messages.
 */
class MessageListAdapter(
    private var messages: Array<Message>,
    private val activity: Activity,
    private val application: App,
) : BaseAdapter() {

    companion object MessageSorter {
        /**
         * Sorts an array of messages according to the following rules:
         * 1. Incidents are first
         * 1. Within the S-Bahn, messages for line 999 come first
         * 1. Sorting according to date from
         */
        fun sortMessages(messages: Array<Message>?) {
            // A null array throws NullPointerException here. The array is reordered in place, so
            // the caller's reference sees the new order.
            messages!!.sortWith { message1, message2 -> compareMessages(message1, message2) }
        }

        /**
         * Defines how to compare two messages for sorting.
         * @param message1 first message
         * @param message2 second message
         */
        private fun compareMessages(message1: Message, message2: Message): Int {
            if (message1.isIncident && !message2.isIncident) { // Incidents show first
                return -1
            }
            if (!message1.isIncident && message2.isIncident) {
                return 1
            }

            // This only applies between two S-Bahn messages with different notations. If neither
            // of them is 999, the comparison falls through to the date rules.
            if ("s" == message1.lineProduct && "s" == message2.lineProduct &&
                message1.lineNotation != message2.lineNotation) { // Line 999 comes first
                if ("999" == message2.lineNotation) {
                    return 1
                } else if ("999" == message1.lineNotation) {
                    return -1
                }
            }

            // Between two incidents the newer start comes first, so validFrom 09:00 sorts ahead of
            // 08:00. Equal start times fall through to the block below, which then returns 0.
            if (message1.isIncident && message2.isIncident) {
                // Old (beginning of period in the past) comes last
                if (message1.validFrom.before(message2.validFrom)) {
                    return 1
                } else if (message1.validFrom.after(message2.validFrom)) {
                    return -1
                }
            }

            // Old (beginning of period in the past) comes first
            if (message1.validFrom.before(message2.validFrom)) {
                // For non-incidents the order is ascending, so 08:00 comes before 09:00. This is
                // the reverse of the incident rule above.
                return -1
            } else if (message1.validFrom.after(message2.validFrom)) {
                return 1
            }
            return 0
        }
    }

    /**
     * Sorting in init reorders the very array handed to the constructor, which is the one later
     * read by getItem and getView.
     */
    init {
        MessageSorter.sortMessages(messages)
    }

    private val inflater: LayoutInflater =
        activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount() = messages.size
    override fun getItem(position: Int): Any = messages[position]
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val messageItemView: View = inflater.inflate(R.layout.messageListItem, null)

        val message: Message = messages[position]

        // Emergency incidents keep the default background and are marked by the images set at the
        // end of getView. disableForceDark stops the system dark mode from altering the incident
        // color.
        if (message.isIncident && message.eventType != MessageCategory.EMERGENCY) {
            messageItemView.setBackgroundColor(ContextCompat.getColor(activity, R.color.incidentBackground))
            ThemeHelper.disableForceDark(messageItemView)
        }

        val incidentTitleView: TextView = messageItemView.findViewById<View>(R.id.incidentTitle) as TextView
        val incidentDescriptionView: TextView =
            messageItemView.findViewById<View>(R.id.incidentDescription) as TextView

        incidentTitleView.text = message.title
        val descriptionTextBuilder = StringBuilder()
        // Only the literal pair "<>" is escaped, so fromHtml shows it as text instead of reading
        // it as a tag. Any other markup in the description is rendered. Example: "A <> B" becomes
        // "A &lt;&gt; B" and displays as "A <> B".
        descriptionTextBuilder.append(message.description.replace("<>", "&lt;&gt;"))
        // Each link becomes an anchor on its own line. fromHtml turns it into a clickable span,
        // and LinkMovementMethod below makes taps on those spans follow the link.
        message.links.forEach { messageLink: Link ->
            descriptionTextBuilder
                .append("<br/><a href=\"")
                .append(messageLink.url)
                .append("\">")
                .append(messageLink.text)
                .append("</a>")
        }

        incidentDescriptionView.text =
            HtmlCompat.fromHtml(descriptionTextBuilder.toString(), HtmlCompat.FROM_HTML_MODE_LEGACY)
        incidentDescriptionView.movementMethod = LinkMovementMethod.getInstance()

        val timeFormat = application.formatters.timeFormat
        val dateTimeFormat = application.formatters.dateTimeFormat

        // dateTimeFormat fills the view model's dateFormat parameter, and timeFormat fills its
        // timeFormat parameter.
        val messageViewModel = MessageViewModel(
            message,
            dateTimeFormat,
            timeFormat,
            activity.resources
        )

        bindPrimaryRow(messageItemView,messageViewModel)
        bindSecondaryRow(messageItemView, messageViewModel)

        if (message.eventType == MessageCategory.EMERGENCY) {
            val startImageView = messageItemView.findViewById<View>(R.id.emergencyStartImage) as ImageView
            val endImageView = messageItemView.findViewById<View>(R.id.emergencyEndImage) as ImageView
            startImageView.visibility = View.VISIBLE
            endImageView.visibility = View.VISIBLE
        }
        return messageItemView
    }

    private fun bindSecondaryRow(messageItemView: View, messageViewModel: MessageViewModel) {
        val iconView: TextView = messageItemView.findViewById<View>(R.id.secondaryIcon) as IconFontTextView
        val textView = messageItemView.findViewById<View>(R.id.secondaryText) as TextView
        // When the view model returns no icon, the icon view keeps whatever text the layout gives
        // it.
        messageViewModel.getSecondaryIconResource()?.let {
            iconView.text = activity.resources.getText(it)
        }
        textView.text = messageViewModel.getEndText()
    }

    private fun bindPrimaryRow(messageItemView: View, messageViewModel: MessageViewModel) {
        val iconView: TextView = messageItemView.findViewById<View>(R.id.primaryIcon) as IconFontTextView
        val textView = messageItemView.findViewById<View>(R.id.primaryText) as TextView
        iconView.text = activity.resources.getText(messageViewModel.getIconResource())
        textView.text = messageViewModel.getStartText()
    }

    fun setMessages(messages: Array<Message>) {
        this.messages = messages
        // The new array is sorted before notifyDataSetChanged so that the list redraws in sorted
        // order. The caller's array is reordered as well.
        MessageSorter.sortMessages(messages)
        this.notifyDataSetChanged()
    }
}
