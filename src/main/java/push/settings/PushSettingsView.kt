/*
 * Loads the stored push settings and fills the push settings screen with them: three switches, a
 * schedule list with its empty-state text, and warning hints when the user has no line favorites.
 * loadSettings reads persistence on the caller's dispatcher and hands the settings to the
 * activity. It then switches to Dispatchers.Main, because populateViews only touches views and has
 * to run on the main thread.
 */
package push.settings

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.helpers.TourController
import app.history.ServiceLocator2
import app.push.ScheduleAdapter

import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.messages.push.PushSettingsActivity
import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSettings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object PushSettingsView {

    suspend fun loadSettings(activity: PushSettingsActivity, hasLineFavorites: Boolean, tourGuideSequenceHandler: TourController) {
            val pushMessagesPersistence = ServiceLocator2.getPushMessages()

            // somehow we get the settings from the persistence, we then want to initialize the view
            val pushSettings = pushMessagesPersistence.get()
            // The same instance is passed on to populateViews afterwards, which may set
            // sendChannelNotifications to false on it.
            activity.setPushSettings(pushSettings)

            withContext(Dispatchers.Main) {
                populateViews(pushSettings, activity, hasLineFavorites, tourGuideSequenceHandler)
            }
    }

    private fun populateViews(
        pushSettings: PushSettings,
        activity: PushSettingsActivity,
        hasLineFavorites: Boolean,
        tourGuideSequenceHandler: TourController
    ) {
        // Disable notifications for channels if no favorites are configured.
        if (!hasLineFavorites) {
            // This changes the settings object itself, not only the switch, and nothing here saves
            // the change.
            pushSettings.sendChannelNotifications = false
        }
        activity.findViewById<SwitchCompat>(R.id.push_switch).isChecked = pushSettings.pushActive
        activity.findViewById<SwitchCompat>(R.id.sound_switch).isChecked = pushSettings.playSound
        activity.findViewById<SwitchCompat>(R.id.channel_notifications_switch).isChecked =
            pushSettings.sendChannelNotifications

        val recyclerView = activity.findViewById<RecyclerView>(R.id.schedule_list)
        recyclerView.adapter = ScheduleAdapter(pushSettings.schedules, activity, tourGuideSequenceHandler)
        // Only onChanged is overridden, so the empty-state text follows full data changes, while
        // item-range notifications leave it as it is; it reads the same schedules list the adapter
        // was given.
        recyclerView.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                super.onChanged()
                activity.findViewById<TextView>(R.id.no_schedules_text).visibility = if (pushSettings.schedules
                        .isEmpty()
                ) View.VISIBLE else View.GONE
            }
        })

        recyclerView.layoutManager = LinearLayoutManager(activity)
        // Sets the initial empty-state visibility; the observer above only reacts to later
        // changes.
        activity.findViewById<TextView>(R.id.no_schedules_text).visibility =
            if (pushSettings.schedules.isEmpty()) View.VISIBLE else View.GONE

        // Visualize that there are no favorites yet
        val switch = activity.findViewById<View>(R.id.channel_notifications_switch)
        // Without favorites the channel switch is both unchecked (above) and disabled, so the user
        // cannot turn it on.
        switch.isEnabled = hasLineFavorites
        val lineFavoritesIcon = activity.findViewById<ImageView>(R.id.lineFavoritesIcon)
        // These branches only apply the warning state; when favorites exist nothing is set here,
        // so the layout's own icon, text color and hint visibility stay in effect.
        if (!hasLineFavorites) {
            lineFavoritesIcon.setImageResource(R.drawable.warning)
        }
        val lineFavoritesText = activity.findViewById<TextView>(R.id.lineFavoritesText)
        if (!hasLineFavorites) {
            lineFavoritesText.setTextColor(Color.LTGRAY)
        }
        if (!hasLineFavorites) {
            activity.findViewById<TextView>(R.id.lineFavoritesHint).visibility = View.VISIBLE
        }
    }
}
