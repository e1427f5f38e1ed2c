/*
 * Shows one announcement as a banner and formats how long ago it became active. Setting
 * announcement stores the value and renders it: null hides the container, otherwise the severity
 * picks the background color and link-button drawable, and the link button appears only for a
 * non-blank link. The onClosed and onLinkClicked callbacks are read when the click happens, so
 * they can be set at any time. formatElapsedTime picks a relative label from the elapsed time, the
 * calendar day and week, the language and the 24-hour setting.
 */
package de.elnovel.mobitick.view.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.format.DateFormat
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.ColorUtils

import de.elnovel.mobitick.R
import de.elnovel.mobitick.api.ValviNor
import de.elnovel.mobitick.common.formatDayMonth
import de.elnovel.mobitick.common.formatDayMonthEN
import de.elnovel.mobitick.common.formatHourMinute
import de.elnovel.mobitick.common.formatHourMinuteAMPM
import de.elnovel.mobitick.common.formatWeekday
import de.elnovel.mobitick.common.isSameWeek
import de.elnovel.mobitick.common.isYesterday
import de.elnovel.mobitick.databinding.AnnouncementViewBinding
import de.elnovel.mobitick.http.Announcement
import de.elnovel.mobitick.http.AnnouncementSeverity

import java.util.Date
import java.util.Locale

class AnnouncementView(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {
    private val binding: AnnouncementViewBinding

    /**
     * An optional function that can be used to handle the event when the user closes the view.
     */
    var onClosed: () -> Unit = {}

    /**
     * An optional function that can be used to handle the event when the user clicks on the link
     * button. The link button will only be shown when the announcement bound to this view
     * provides a non-blank link.
     */
    var onLinkClicked: (s: String) -> Unit = {}

    /**
     * The close listener looks up onClosed when clicked, so a callback assigned after construction
     * is the one that runs.
     */
    init {
        val inflater = LayoutInflater.from(context)
        binding = AnnouncementViewBinding.inflate(inflater, this as ViewGroup, true)
        with(binding) {
            closeButton.setOnClickListener { onClosed() }
        }
    }

    /**
     * The initial null is assigned without running the setter, so nothing is rendered until a
     * value is set. Each assignment re-renders, even with the same announcement, which also
     * refreshes the elapsed-time text.
     */
    var announcement: Announcement? = null
        set(value) {
            field = value
            render(value)
        }

    /**
     * The when must cover every severity, so a new severity needs a branch here and in
     * getButtonDrawable.
     */
    private fun getBackgroundColor(severity: AnnouncementSeverity): Int =
        when (severity) {
            AnnouncementSeverity.INFO -> ResourcesCompat.getColor(context.resources, R.color.mt_announcement_info_background, null)
            AnnouncementSeverity.WARN -> ResourcesCompat.getColor(context.resources, R.color.mt_announcement_warn_background, null)
        }

    private fun getButtonDrawable(severity: AnnouncementSeverity): Drawable? =
        when (severity) {
            AnnouncementSeverity.INFO -> AppCompatResources.getDrawable(context, R.drawable.button_announcement_info)
            AnnouncementSeverity.WARN -> AppCompatResources.getDrawable(context, R.drawable.button_announcement_warn)
        }

    private fun render(announcement: Announcement?) {
        // Only the container is hidden; title, message and link keep their old content until the
        // next non-null render.
        if (announcement == null) {
            binding.container.visibility = View.GONE
            return
        }

        val color = getBackgroundColor(announcement.severity)
        binding.container.setBackgroundColor(color)
        binding.title.text = announcement.title
        binding.message.text = announcement.message

        val link = announcement.link
        // A null, empty or whitespace-only link hides the button, so onLinkClicked only ever
        // receives a non-blank link.
        if (link.isNullOrBlank()) {
            binding.linkButton.visibility = View.GONE
        } else {
            binding.linkButton.visibility = View.VISIBLE

            binding.linkButton.setOnClickListener { onLinkClicked(link) }
            binding.linkButton.setBackgroundColor(ColorUtils.blendARGB(color, Color.BLACK, 0.08f))
            binding.linkButton.background = getButtonDrawable(announcement.severity)

            val linkText = announcement.linkText
            if (linkText.isNullOrBlank()) {
                binding.linkButton.setText(R.string.mt_announcement_more_info)
            } else {
                binding.linkButton.text = linkText
            }
        }

        // Computed once per render, so the text does not change as time passes until announcement
        // is set again.
        binding.updated.text = context.formatElapsedTime(announcement.activatedOn)

        binding.container.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Formats the time elapsed since [date], relative to [now].
         */
        fun Context.formatElapsedTime(date: Date, now: Long = ValviNor.now()): String {
            // Each timestamp is cut to whole seconds before subtracting, and minutes and hours use
            // integer division: 7,140 seconds give 119 minutes and 1 hour. A future date gives a
            // negative count and so falls under less than a minute.
            val elapsedSeconds = (now / 1000) - (date.time / 1000)
            val elapsedMinutes = elapsedSeconds / 60
            val elapsedHours = elapsedMinutes / 60

            val isLessThanAMinuteAgo = elapsedSeconds < 60
            val isLessThanAnHourAgo = elapsedMinutes < 60
            val isLessThanADayAgo = elapsedHours < 24
            val isYesterday = date.isYesterday(Date(now))
            val isLessThanAWeekAgo = date.isSameWeek(Date(now))
            // Only the first configured locale's language counts; "de" selects formatDayMonth, any
            // other language formatDayMonthEN.
            val lang = resources.configuration.locales[0]
                .language.lowercase(Locale.ROOT)
            val isGerman = lang == "de"

            // The first matching branch wins: a date 3 hours ago that lies on the previous
            // calendar day shows as yesterday with its time, not as 3 hours; 90 minutes ago on the
            // same day gives the hours string with 1.
            return when {
                isLessThanAMinuteAgo -> getString(R.string.mt_announcement_elapsed_now)
                isLessThanAnHourAgo -> getString(R.string.mt_announcement_elapsed_minutes, elapsedMinutes)
                isYesterday -> getString(
                    R.string.mt_announcement_elapsed_yesterday,
                    if (DateFormat.is24HourFormat(this))
                        date.formatHourMinute()
                    else
                        date.formatHourMinuteAMPM()
                )
                isLessThanADayAgo -> getString(R.string.mt_announcement_elapsed_hours, elapsedHours)
                isLessThanAWeekAgo -> getString(
                    R.string.mt_announcement_elapsed_week,
                    date.formatWeekday(),
                    if (DateFormat.is24HourFormat(this))
                        date.formatHourMinute()
                    else
                        date.formatHourMinuteAMPM(),
                )
                else -> getString(
                    R.string.mt_announcement_elapsed_date,
                    if (isGerman)
                        date.formatDayMonth()
                    else
                        date.formatDayMonthEN(),
                    if (DateFormat.is24HourFormat(this))
                        date.formatHourMinute()
                    else
                        date.formatHourMinuteAMPM()
                )
            }
        }
    }
}
