package app.ratingstore

import android.content.Context
import app.rating.AppRatingPreferences
import java.util.Date

/**
 * What the rating prompt needs to decide whether to show: launches so far, the first launch's date,
 * when it last asked and how often it was dismissed since.
 */
class AppRatingStore(context: Context) {
    private val preferences = AppRatingPreferences(context)

    fun startCount(): Int = preferences.getInt(KEY_LAUNCH_COUNT, 0)

    /**
     * The date of the first call, which is stored then.
     */
    fun installDate(): Date {
        var installDate = preferences.getLong(KEY_INSTALL_DATE, 0)
        if (installDate == 0L) {
            installDate = System.currentTimeMillis()
            preferences.putLong(KEY_INSTALL_DATE, installDate)
        }
        return Date(installDate)
    }

    /**
     * When the prompt was last shown; the install date while it never was.
     */
    fun lastPromptDate(): Date = Date(preferences.getLong(KEY_LAST_PROMPT_DATE, installDate().time))

    fun setLastPromptDate(date: Date) {
        preferences.putLong(KEY_LAST_PROMPT_DATE, date.time)
    }

    fun dismissCount(): Int = preferences.getInt(KEY_DISMISS_COUNT, 0)

    fun setDismissCount(count: Int) {
        preferences.putInt(KEY_DISMISS_COUNT, count)
    }

    companion object {
        const val KEY_LAUNCH_COUNT = "app_rating_launch_count"
        private const val KEY_INSTALL_DATE = "app_rating_install_date"
        private const val KEY_LAST_PROMPT_DATE = "app_rating_last_prompt_date"
        private const val KEY_DISMISS_COUNT = "app_rating_dismiss_count"
    }
}
