/*
 * Loads the stored push settings off the main thread, then fills the push settings screen from
 * them. doInBackground reads the settings from the repository, and onPostExecute, on the main
 * thread, hands them to the activity, sets the three switches and attaches the schedule list. An
 * adapter observer keeps the empty-list hint in step with the list. When hasLineFavorites is
 * false, the favorites option is switched off and greyed out. The activity is held only weakly,
 * and all UI work is skipped if it is gone or finishing.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push

import android.graphics.Color
import android.os.AsyncTask
import android.view.View
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import de.elnovel.mvgfahrinfo.muenchen.R
import de.elnovel.mvgfahrinfo.muenchen.common.general.repositories.RepositoryProvider
import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSettings
import java.lang.ref.WeakReference

class PushSettingsDbLoader(pushSettingsActivity: PushSettingsActivity, val hasLineFavorites: Boolean) : AsyncTask<Void, Void, PushSettings>() {
    /**
     * Weak so a pending task does not keep a closed activity alive; get() returns null once the
     * activity has been collected.
     */
    var activityRef: WeakReference<PushSettingsActivity>? = WeakReference(pushSettingsActivity)

    override fun doInBackground(vararg voids: Void?): PushSettings? {
        return RepositoryProvider.pushSettingsRepository.get()
    }

    override fun onPostExecute(pushSettings: PushSettings) {
        super.onPostExecute(pushSettings)
        val activity = activityRef?.get()

        if (activity != null && !activity.isFinishing) {
            // The activity gets this same object, so the sendChannelNotifications override below
            // also changes the settings the activity holds.
            activity.pushSettings = pushSettings

            //dont show "send notifications on selected lines"-button as active if there are no selected favorites
            if (!hasLineFavorites) {
                pushSettings.sendChannelNotifications = false
            }

            val pushActiveView = activity.findViewById<Switch>(R.id.push_settings_activate_push_switch)
            pushActiveView.isChecked = pushSettings.pushActive

            val playSoundView = activity.findViewById<Switch>(R.id.push_settings_activate_sound_switch)
            playSoundView.isChecked = pushSettings.playSound

            val pushFavoritesView = activity.findViewById<Switch>(R.id.push_settings_activate_favorites_switch)
            pushFavoritesView.isChecked = pushSettings.sendChannelNotifications

            //Schedules
            val schedulesView = activity.findViewById<RecyclerView>(R.id.push_settings_schedules)
            schedulesView.adapter = PushSchedulesAdapter(pushSettings.schedules, activity)
            // The observer reads pushSettings.schedules and reacts only to onChanged, so
            // item-range notifications such as notifyItemRemoved do not refresh the hint.
            schedulesView.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    super.onChanged()
                    val noSchedulesView = activity.findViewById<TextView>(R.id.push_settings_no_schedules_text)
                    noSchedulesView.visibility = if (pushSettings.schedules.isEmpty()) View.VISIBLE else View.GONE
                }
            })
            schedulesView.layoutManager = LinearLayoutManager(activity)

            //show hint if no schedule present
            val noSchedulesView = activity.findViewById<TextView>(R.id.push_settings_no_schedules_text)
            // Needed as well as the observer, because the observer fires only on later
            // notifications, not when it is registered.
            noSchedulesView.visibility = if (pushSettings.schedules.isEmpty()) View.VISIBLE else View.GONE

            //if there are no Favorite lines for which to set push notifications, then deactivate that option and show hint (also change views)
            activity.findViewById<View>(R.id.push_settings_activate_favorites_switch).isEnabled = hasLineFavorites
            val favoritesIconView = activity.findViewById<ImageView>(R.id.push_settings_activate_favorites_icon)
            if (!hasLineFavorites) {
                favoritesIconView.setImageResource(R.drawable.ic_star_disabled)
            }
            val favoritesTextView = activity.findViewById<TextView>(R.id.push_settings_activate_favorites_text)
            if (!hasLineFavorites) {
                favoritesTextView.setTextColor(Color.LTGRAY)
            }
            if (!hasLineFavorites) {
                val noLineFavoritesView = activity.findViewById<TextView>(R.id.push_settings_no_line_favorites_text)
                noLineFavoritesView.visibility = View.VISIBLE
            }
        }
    }
}
