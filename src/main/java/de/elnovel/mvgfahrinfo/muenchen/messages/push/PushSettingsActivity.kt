/*
 * Lets the user edit push settings: the master switch, sound, channel notifications and a list of
 * schedules. onCreate wires the switches and starts PushSettingsView.loadSettings off the main
 * thread with this activity, which holds the settings object through setPushSettings and
 * getPushSettings. Every switch listener and the add button write into that held object through
 * ?., so nothing is recorded until it is set. onPause hands the object to PushSettingsSaver and
 * logs the three flags to Analytics. A step-by-step tour is built from TourController steps, and
 * the add-button step is recomputed by updateTourGuide each time the tour menu item is chosen.
 */
package de.elnovel.mvgfahrinfo.muenchen.messages.push

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

import de.elnovel.mvgfahrinfo.muenchen.common.general.util.App
import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSchedule
import de.elnovel.mvgfahrinfo.muenchen.messages.push.model.PushSettings

import analytics.Analytics
import app.helpers.ThemeHelper
import app.helpers.TourController
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.prefs.AppPreferences
import push.PushScheduleAdapter
import push.settings.PushSettingsSaver
import push.settings.PushSettingsView
import de.elnovel.mvgfahrinfo.muenchen.R
import app.history.ServiceLocator2 as ServiceLocator
import tourguide.tourguide.Overlay

class PushSettingsActivity : AppCompatActivity() {

    /**
     * Null until setPushSettings is called; while null, saveSettings does nothing and listener
     * writes are dropped.
     */
    private var pushSettings: PushSettings? = null

    private lateinit var tourGuideSequenceHandler: TourController

    /**
     * Computed once in onCreate from whether any line favorite is stored, then passed to
     * loadSettings through getHasStoredSettings.
     */
    private var hasStoredSettings: Boolean = false

    /**
     * The add-schedule step is present only when both the push switch and the channel switch are
     * on, otherwise it is removed. The adapter's tour flag follows the same condition and is
     * skipped if no adapter is attached yet.
     */
    private fun updateTourGuide() {
        val pushSwitch = findViewById<SwitchCompat>(R.id.push_switch)
        val lineSwitch = findViewById<SwitchCompat>(R.id.channel_notifications_switch)
        val scheduleList = findViewById<RecyclerView>(R.id.schedule_list)
        val pushAndLineEnabled = pushSwitch.isChecked && lineSwitch.isChecked
        val addButton = findViewById<View>(R.id.add_schedule_button)
        if (pushAndLineEnabled) {
            tourGuideSequenceHandler.addStep(addButton, getString(R.string.push_settings_tour_tag_button),
                    Overlay.Style.CIRCLE)
        } else {
            tourGuideSequenceHandler.removeStepsForView(addButton)
        }
        (scheduleList.adapter as PushScheduleAdapter?)?.setTourGuideEnabled(pushAndLineEnabled)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_push_settings)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(getString(R.string.push_settings))
        tourGuideSequenceHandler = TourController(this)
        hasStoredSettings = AppPreferences.getLineFavorites(this).all.isNotEmpty()

        val rvSchedules = findViewById<RecyclerView>(R.id.schedule_list)
        rvSchedules.addItemDecoration(DividerItemDecoration(this, RecyclerView.VERTICAL))
        // Loading runs on Dispatchers.Default in a fresh scope and receives the activity, the
        // stored-settings flag and the tour controller.
        CoroutineScope(Dispatchers.Default + Job()).launch {
            PushSettingsView.loadSettings(this@PushSettingsActivity, getHasStoredSettings(), tourGuideSequenceHandler)
        }

        findViewById<View>(R.id.add_schedule_button).setOnClickListener {
            // The new schedule is built from fixed default arguments and the whole list is
            // refreshed. If settings are not loaded yet, no schedule is added, but the empty-state
            // text is still hidden.
            pushSettings?.schedules?.add(PushSchedule(480, 540, true, true, true, true, true, false, false))
            rvSchedules.adapter?.notifyDataSetChanged()
            findViewById<TextView>(R.id.no_schedules_text).visibility = View.GONE
        }

        val swPush = findViewById<SwitchCompat>(R.id.push_switch)
        val swSound = findViewById<SwitchCompat>(R.id.sound_switch)
        val swSchedule = findViewById<SwitchCompat>(R.id.channel_notifications_switch)

        // Turning push off hides the options layout and both dependent switches; turning it on
        // shows them again.
        swPush.setOnCheckedChangeListener { _, isChecked ->
            pushSettings?.pushActive = isChecked
            val visibility = if (isChecked) {
                View.VISIBLE
            } else {
                View.GONE
            }

            findViewById<LinearLayout>(R.id.push_options_layout).visibility = visibility
            swSound.visibility = visibility
            swSchedule.visibility = visibility
        }

        val tooltipShape = Overlay.Style.ROUNDED_RECTANGLE

        // Steps are registered in this order: push, sound, channel switch. updateTourGuide adds
        // the add-button step later.
        tourGuideSequenceHandler.addStep(swPush, getString(R.string.push_settings_tour_tag_turn_push), tooltipShape)

        swSound.setOnCheckedChangeListener { _, isChecked -> pushSettings?.playSound = isChecked }

        tourGuideSequenceHandler.addStep(swSound, getString(R.string.push_settings_tour_tag_turn_live_events), tooltipShape)

        // Besides setting sendChannelNotifications, this switch controls whether the schedules
        // layout is shown.
        swSchedule.setOnCheckedChangeListener { _, isChecked ->
            pushSettings?.sendChannelNotifications = isChecked
            val visibility = when (isChecked) {
                true -> View.VISIBLE
                false -> View.GONE
            }
            findViewById<LinearLayout>(R.id.schedules_layout).visibility = visibility
        }

        tourGuideSequenceHandler.addStep(swSchedule, getString(R.string.push_settings_tour_tag_turn_schedule), tooltipShape)

        Analytics.trackScreen("push_notification_settings")
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_push_settings, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.action_tour_guide -> {
                // Must run before nextOrStart so the step list matches the current switch states.
                updateTourGuide()
                tourGuideSequenceHandler.nextOrStart()
                return true
            }
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Saving on every pause persists edits whenever the screen is left or backgrounded, with
        // no separate save action.
        saveSettings()
    }

    fun saveSettings() {
        if (pushSettings != null) {
            // saveAndApply runs on a background dispatcher, while the analytics events below are
            // sent at once with the values current at this moment.
            CoroutineScope(Dispatchers.Default + Job()).launch {
                PushSettingsSaver.saveAndApply(getPushSettings()!!, this@PushSettingsActivity)
            }
            // Each event records one flag as the string "true" or "false".
            Analytics.trackEvent("push_notification_settings", "pushOn", pushSettings!!.pushActive.toString())
            Analytics.trackEvent("push_notification_settings", "soundOn", pushSettings!!.playSound.toString())
            Analytics.trackEvent("push_notification_settings", "channelNotifications", pushSettings!!.sendChannelNotifications.toString())
        }
    }

    fun setPushSettings(pushSettings: PushSettings?) {
        this.pushSettings = pushSettings
    }

    fun getPushSettings(): PushSettings? {
        return pushSettings
    }

    override fun attachBaseContext(newBase: Context) {
        // Resources of this activity come from the context returned by App.wrapWithLanguage.
        super.attachBaseContext(App.wrapWithLanguage(newBase))
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The new uiMode is stored in the recents service and then applied as the night mode for
        // this activity.
        ServiceLocator.getRecents().setSystemUiMode(newConfig.uiMode)
        ThemeHelper.applySystemNightMode(newConfig.uiMode, this)
    }

    fun getHasStoredSettings(): Boolean {
        return hasStoredSettings
    }
}
