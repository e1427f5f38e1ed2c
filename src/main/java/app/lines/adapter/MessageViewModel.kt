/*
 * Turns one message's validity period into the texts and icon resources for the two date rows of a
 * list item. The start row shows validFrom, with a prefix unless both validFrom and validTo fall
 * today. The end row shows a time range for a same-day period, a fixed text when validTo is the
 * unspecified marker, and a prefixed end date otherwise.
 */
package app.lines.adapter

import android.content.res.Resources
import app.date.DayChecker
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.messages.model.Message
import messages.MessageHelper
import java.text.SimpleDateFormat
import java.util.Date

class MessageViewModel (
    private val message: Message,
    private val dateFormat: SimpleDateFormat,
    private val timeFormat: SimpleDateFormat,
    private val resources: Resources,
    private val dateUtils: DayChecker = DayChecker()
) {
    /**
     * Both ends must fall today, so a message valid from yesterday to today still gets the start
     * prefix.
     */
    private fun isValidPeriod(): Boolean = isRelevantDate(message.validFrom)
            && isRelevantDate(message.validTo)

    private fun isRelevantDate(date: Date): Boolean = dateUtils.isToday(date.time)

    fun getIconResource() = R.string.dateIcon

    fun getStartText(): String {
        val startTextBuilder = StringBuilder()
        if (!isValidPeriod()) {
            startTextBuilder.append(resources.getString(R.string.startDatePrefix))
            startTextBuilder.append(' ')
        }
        startTextBuilder.append(dateFormat.format(message.validFrom))
        return startTextBuilder.toString()
    }

    /**
     * Same-day periods get the time icon and longer ones the date icon. Null means an open-ended
     * period, which has no icon.
     */
    fun getSecondaryIconResource(): Int? =
        if (MessageHelper
                .isSameDay(message.validFrom, message.validTo)
        )
            R.string.timeIcon
        else if (message.validTo != Message.UNSPECIFIED_VALID_TO_DATE)
            R.string.dateIcon
        else
            null

    fun getEndText(): String {
        return if (MessageHelper
                .isSameDay(message.validFrom, message.validTo)
        ) {
            "${timeFormat.format(message.validFrom)} - ${
                timeFormat.format(
                    message.validTo
                )
            }"
        } else if (message.validTo == Message.UNSPECIFIED_VALID_TO_DATE) {
            resources.getString(R.string.unspecifiedEndText)
        } else "${
            resources.getString(
                R.string.endDatePrefix
            )
        } ${dateFormat.format(message.validTo)}"
    }
}
